SELECT branch_id AS id,
       branch_title AS title,
       branch_url AS url,
       branch_region AS region,
       branch_address AS address,
       branch_phone AS phone,
       branch_text AS text,
       branch_image || '?size={{size}}' AS image,
       latitude,
       longtitude
FROM branch WHERE branch_id = %d;
