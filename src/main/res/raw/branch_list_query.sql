SELECT branch_id AS id,
       branch_title AS title,
       branch_image || '?size={{size}}' AS image,
       branch_address AS primaryDetail,
       branch_phone AS secondaryDetail,
       branch_region AS section
FROM branch
ORDER BY branch_region, branch_title;
