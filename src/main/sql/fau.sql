-- The bundled database, as of DbOpenHelper.DB_TIMESTAMP (1390401347). DbOpenHelper copies it from
-- the asset fau.png. Rebuild: rm -f ../assets/fau.png && sqlite3 ../assets/fau.png < fau.sql
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

CREATE TABLE discipline (discipline_id INTEGER PRIMARY KEY, discipline_name TEXT, discipline_selected INTEGER DEFAULT 1);
CREATE TABLE article (article_id INTEGER PRIMARY KEY, article_title TEXT, article_date INTEGER, article_image TEXT,
    article_text TEXT, article_url TEXT, discipline_id INTEGER);
CREATE TABLE event (event_id INTEGER PRIMARY KEY, event_title TEXT, event_startdate INTEGER, event_finishdate INTEGER,
    event_place TEXT, event_image TEXT, event_text TEXT, event_url TEXT, latitude REAL, longtitude REAL);
CREATE TABLE branch (branch_id INTEGER PRIMARY KEY, branch_title TEXT, branch_region TEXT, branch_address TEXT,
    branch_phone TEXT, branch_image TEXT, branch_text TEXT, branch_url TEXT, latitude REAL, longtitude REAL);
CREATE TABLE content (content_id TEXT PRIMARY KEY, content_data TEXT);

INSERT INTO discipline VALUES (1, 'Академическая гребля', 1), (2, 'Гребля на байдарках', 1), (3, 'Гребной слалом', 1);

INSERT INTO article VALUES
 (1, 'Федерация подвела итоги сезона', 1390384800, 'http://s1.sportnews.example/new/news/1.jpg',
  '<p>Совет федерации утвердил итоги сезона и календарь на новый год.</p>', 'http://sportnews.example/news/1/', 'null'),
 (2, 'Сборная начала зимние сборы', 1390384800, 'http://s1.sportnews.example/new/news/2.jpg',
  '<p>Двадцать спортсменов собрались на базе в Киеве.</p>', 'http://sportnews.example/news/2/', 1),
 (3, 'Новые правила слалома', 1390212000, 'http://s1.sportnews.example/new/news/3.jpg',
  '<p>С февраля действуют новые правила судейства.</p>', 'http://sportnews.example/news/3/', 3);

INSERT INTO event VALUES
 (1, 'Зимний кубок', 1389304800, 1389477600, 'Киев', 'http://s1.sportnews.example/new/events/1.jpg',
  '<p>Кубок по гребле на эргометрах.</p>', 'http://sportnews.example/events/1/', 50.45, 30.52);

INSERT INTO branch VALUES
 (1, 'Киевское отделение', 'Киевская область', 'ул. Спортивная, 1', '+38 044 000 00 01',
  'http://s1.sportnews.example/new/branches/1.jpg', '<p>Отделение федерации в Киеве.</p>',
  'http://sportnews.example/branches/1/', 50.45, 30.52);

INSERT INTO content VALUES
 ('about', '<h2>О федерации</h2><p>Федерация объединяет спортсменов и тренеров Украины.</p>'),
 ('contacts', '<h3>Контакты</h3><p>Киев, ул. Спортивная, 1</p>');
