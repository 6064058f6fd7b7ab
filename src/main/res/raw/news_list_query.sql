SELECT article.article_id AS id,
       article.article_title AS title,
       article.article_image || '?size={{size}}' AS image,
       ifnull(discipline.discipline_name, 'Официально') AS primaryDetail,
       strftime('%H:%M', article.article_date, 'unixepoch') AS secondaryDetail,
       article.article_date AS section
FROM article LEFT JOIN discipline ON discipline.discipline_id = article.discipline_id
WHERE discipline.discipline_selected = 1 {{official}}
ORDER BY article.article_date DESC;
