SELECT event_id AS id,
       event_title AS title,
       event_url AS url,
       event_startdate AS date,
       event_title,
       event_startdate,
       event_finishdate,
       event_place AS place,
       event_text AS text,
       event_image || '?size={{size}}' AS image,
       latitude,
       longtitude
FROM event WHERE event_id = %d;
