SELECT article.article_id AS id,
       article.article_title AS title,
       article.article_url AS url,
       article.article_date AS date,
       article.article_image || '?size={{size}}' AS image,
       article.article_text AS text,
       ifnull(discipline.discipline_name, 'Официально') AS discipline
FROM article LEFT JOIN discipline ON discipline.discipline_id = article.discipline_id
WHERE article.article_id = %d;
