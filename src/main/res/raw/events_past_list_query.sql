SELECT event_id AS id,
       event_title AS title,
       event_image || '?size={{size}}' AS image,
       event_place AS primaryDetail,
       'до ' || strftime('%d.%m.%Y', event_finishdate, 'unixepoch') AS secondaryDetail,
       event_startdate AS section
FROM event
WHERE event_finishdate < strftime('%s', 'now')
ORDER BY event_startdate DESC;
