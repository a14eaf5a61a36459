-- The content database (DatabaseHelper, content.db), run once when the database is created.
-- Every language has a column of its own, named after the language, in each table: in
-- ctrl_language the language names in that language, in category the category names, in
-- masterword the word as "title=…|phonetic=…|audio=…". An empty cell falls back to english.

CREATE TABLE ctrl_language (key_type_id INTEGER PRIMARY KEY, key_type_name TEXT, is_active INTEGER DEFAULT 1,
    language_code TEXT, is_verified INTEGER DEFAULT 1, limited_categories INTEGER DEFAULT 0,
    base_unlocked INTEGER DEFAULT 0, target_unlocked INTEGER DEFAULT 0,
    english TEXT, polish TEXT, urdu TEXT, oriya TEXT, punjabi TEXT);

CREATE TABLE category (cat_id INTEGER PRIMARY KEY, type TEXT, is_audio INTEGER DEFAULT 1, is_limited INTEGER DEFAULT 0,
    english TEXT, polish TEXT, urdu TEXT, oriya TEXT, punjabi TEXT);

CREATE TABLE masterword (key_id INTEGER PRIMARY KEY, set_id INTEGER, cat_id INTEGER, super_category TEXT,
    image TEXT, new_word_status INTEGER DEFAULT 0, is_staple INTEGER DEFAULT 0,
    english TEXT, polish TEXT, urdu TEXT, oriya TEXT, punjabi TEXT);

INSERT INTO ctrl_language (key_type_id, key_type_name, language_code, english, polish) VALUES
    (1, 'English', 'en', 'English', 'angielski'),
    (2, 'Polish', 'pl', 'Polish', 'polski'),
    (3, 'Urdu', 'ur', 'Urdu', 'urdu'),
    (37, 'Oriya', 'or', 'Oriya', 'orija'),
    (45, 'Punjabi', 'pa', 'Punjabi', 'pendżabski');

INSERT INTO category (cat_id, type, english, polish) VALUES
    (1, 'category', 'Animals', 'Zwierzęta'),
    (2, 'category', 'Food', 'Jedzenie'),
    (3, 'category', 'Colours', 'Kolory');

INSERT INTO masterword (key_id, set_id, cat_id, super_category, image, is_staple, english, polish) VALUES
    (1, 1, 1, 'ANIMALS', 'dog', 1, 'title=dog|phonetic=dog|audio=en_dog.mp3', 'title=pies|phonetic=pyes|audio=pl_pies.mp3'),
    (2, 2, 1, 'ANIMALS', 'cat', 0, 'title=cat|phonetic=kat|audio=en_cat.mp3', 'title=kot|phonetic=kot|audio=pl_kot.mp3'),
    (3, 3, 1, 'ANIMALS', 'horse', 0, 'title=horse|phonetic=hors|audio=en_horse.mp3', 'title=koń|phonetic=koyn|audio=pl_kon.mp3'),
    (4, 4, 2, 'FOOD', 'bread', 1, 'title=bread|phonetic=bred|audio=en_bread.mp3', 'title=chleb|phonetic=hlep|audio=pl_chleb.mp3'),
    (5, 5, 2, 'FOOD', 'water', 0, 'title=water|phonetic=wo-ter|audio=en_water.mp3', 'title=woda|phonetic=vo-da|audio=pl_woda.mp3'),
    (6, 6, 2, 'FOOD', 'apple', 0, 'title=apple|phonetic=a-pel|audio=en_apple.mp3', 'title=jabłko|phonetic=yab-ko|audio=pl_jablko.mp3'),
    (7, 7, 3, 'COLOURS', 'red', 0, 'title=red|phonetic=red|audio=en_red.mp3', 'title=czerwony|phonetic=cher-vo-ni|audio=pl_czerwony.mp3'),
    (8, 8, 3, 'COLOURS', 'green', 0, 'title=green|phonetic=green|audio=en_green.mp3', 'title=zielony|phonetic=zhe-lo-ni|audio=pl_zielony.mp3'),
    (9, 9, 3, 'COLOURS', 'blue', 0, 'title=blue|phonetic=bloo|audio=en_blue.mp3', 'title=niebieski|phonetic=nye-byes-ki|audio=pl_niebieski.mp3');
