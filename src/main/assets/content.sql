-- The content database (DatabaseHelper, content.db), run once when the database is created.
-- Every language has a column of its own, named after the language, in each table: in
-- ctrl_language the language names in that language, in category the category names, in
-- masterword the word as "title=…|phonetic=…|audio=…". Every seeded language fills its cells; a
-- language with no column of its own reads the english one. The audio file of a cell is
-- voice/<language code>_<word>.mp3 in that language's audio package.

CREATE TABLE ctrl_language (key_type_id INTEGER PRIMARY KEY, key_type_name TEXT, is_active INTEGER DEFAULT 1,
    language_code TEXT, is_verified INTEGER DEFAULT 1, limited_categories INTEGER DEFAULT 0,
    base_unlocked INTEGER DEFAULT 0, target_unlocked INTEGER DEFAULT 0,
    english TEXT, polish TEXT, urdu TEXT, german TEXT, french TEXT, spanish TEXT, italian TEXT, oriya TEXT, punjabi TEXT);

CREATE TABLE category (cat_id INTEGER PRIMARY KEY, type TEXT, is_audio INTEGER DEFAULT 1, is_limited INTEGER DEFAULT 0,
    english TEXT, polish TEXT, urdu TEXT, german TEXT, french TEXT, spanish TEXT, italian TEXT, oriya TEXT, punjabi TEXT);

CREATE TABLE masterword (key_id INTEGER PRIMARY KEY, set_id INTEGER, cat_id INTEGER, super_category TEXT,
    image TEXT, new_word_status INTEGER DEFAULT 0, is_staple INTEGER DEFAULT 0,
    english TEXT, polish TEXT, urdu TEXT, german TEXT, french TEXT, spanish TEXT, italian TEXT, oriya TEXT, punjabi TEXT);

INSERT INTO ctrl_language (key_type_id, key_type_name, language_code, english, polish, urdu, german, french, spanish, italian, oriya, punjabi) VALUES
    (1, 'English', 'en', 'English', 'angielski', 'انگریزی', 'Englisch', 'anglais', 'inglés', 'inglese', 'ଇଂରାଜୀ', 'ਅੰਗਰੇਜ਼ੀ'),
    (2, 'Polish', 'pl', 'Polish', 'polski', 'پولش', 'Polnisch', 'polonais', 'polaco', 'polacco', 'ପୋଲିଶ', 'ਪੋਲਿਸ਼'),
    (3, 'Urdu', 'ur', 'Urdu', 'urdu', 'اردو', 'Urdu', 'ourdou', 'urdu', 'urdu', 'ଉର୍ଦ୍ଦୁ', 'ਉਰਦੂ'),
    (4, 'German', 'de', 'German', 'niemiecki', 'جرمن', 'Deutsch', 'allemand', 'alemán', 'tedesco', 'ଜର୍ମାନ', 'ਜਰਮਨ'),
    (5, 'French', 'fr', 'French', 'francuski', 'فرانسیسی', 'Französisch', 'français', 'francés', 'francese', 'ଫରାସୀ', 'ਫ਼ਰਾਂਸੀਸੀ'),
    (6, 'Spanish', 'es', 'Spanish', 'hiszpański', 'ہسپانوی', 'Spanisch', 'espagnol', 'español', 'spagnolo', 'ସ୍ପାନିଶ', 'ਸਪੇਨੀ'),
    (7, 'Italian', 'it', 'Italian', 'włoski', 'اطالوی', 'Italienisch', 'italien', 'italiano', 'italiano', 'ଇଟାଲୀୟ', 'ਇਤਾਲਵੀ'),
    (37, 'Oriya', 'or', 'Oriya', 'orija', 'اڑیا', 'Oriya', 'oriya', 'oriya', 'oriya', 'ଓଡ଼ିଆ', 'ਉੜੀਆ'),
    (45, 'Punjabi', 'pa', 'Punjabi', 'pendżabski', 'پنجابی', 'Panjabi', 'pendjabi', 'panyabí', 'punjabi', 'ପଞ୍ଜାବୀ', 'ਪੰਜਾਬੀ');

INSERT INTO category (cat_id, type, english, polish, urdu, german, french, spanish, italian, oriya, punjabi) VALUES
    (1, 'super category', 'Animals', 'Zwierzęta', 'جانور', 'Tiere', 'Animaux', 'Animales', 'Animali', 'ପଶୁ', 'ਜਾਨਵਰ'),
    (2, 'super category', 'Food', 'Jedzenie', 'کھانا', 'Essen', 'Nourriture', 'Comida', 'Cibo', 'ଖାଦ୍ୟ', 'ਭੋਜਨ'),
    (3, 'super category', 'Colours', 'Kolory', 'رنگ', 'Farben', 'Couleurs', 'Colores', 'Colori', 'ରଙ୍ଗ', 'ਰੰਗ');

INSERT INTO masterword (key_id, set_id, cat_id, super_category, image, is_staple, english, polish, urdu, german, french, spanish, italian, oriya, punjabi) VALUES
    (1, 1, 1, 'ANIMALS', 'dog', 1, 'title=dog|phonetic=dog|audio=en_dog.mp3', 'title=pies|phonetic=pyes|audio=pl_pies.mp3', 'title=کتا|phonetic=kut-ta|audio=ur_kutta.mp3', 'title=Hund|phonetic=hunt|audio=de_hund.mp3', 'title=chien|phonetic=shyen|audio=fr_chien.mp3', 'title=perro|phonetic=pe-rro|audio=es_perro.mp3', 'title=cane|phonetic=ka-ne|audio=it_cane.mp3', 'title=କୁକୁର|phonetic=ku-ku-ra|audio=or_kukura.mp3', 'title=ਕੁੱਤਾ|phonetic=kut-ta|audio=pa_kutta.mp3'),
    (2, 2, 1, 'ANIMALS', 'cat', 0, 'title=cat|phonetic=kat|audio=en_cat.mp3', 'title=kot|phonetic=kot|audio=pl_kot.mp3', 'title=بلی|phonetic=bil-li|audio=ur_billi.mp3', 'title=Katze|phonetic=kat-se|audio=de_katze.mp3', 'title=chat|phonetic=sha|audio=fr_chat.mp3', 'title=gato|phonetic=ga-to|audio=es_gato.mp3', 'title=gatto|phonetic=gat-to|audio=it_gatto.mp3', 'title=ବିଲେଇ|phonetic=bi-lei|audio=or_bilei.mp3', 'title=ਬਿੱਲੀ|phonetic=bil-li|audio=pa_billi.mp3'),
    (3, 3, 1, 'ANIMALS', 'horse', 0, 'title=horse|phonetic=hors|audio=en_horse.mp3', 'title=koń|phonetic=koyn|audio=pl_kon.mp3', 'title=گھوڑا|phonetic=gho-ra|audio=ur_ghora.mp3', 'title=Pferd|phonetic=pfert|audio=de_pferd.mp3', 'title=cheval|phonetic=she-val|audio=fr_cheval.mp3', 'title=caballo|phonetic=ka-ba-yo|audio=es_caballo.mp3', 'title=cavallo|phonetic=ka-val-lo|audio=it_cavallo.mp3', 'title=ଘୋଡା|phonetic=gho-da|audio=or_ghoda.mp3', 'title=ਘੋੜਾ|phonetic=gho-ra|audio=pa_ghora.mp3'),
    (4, 4, 2, 'FOOD', 'bread', 1, 'title=bread|phonetic=bred|audio=en_bread.mp3', 'title=chleb|phonetic=hlep|audio=pl_chleb.mp3', 'title=روٹی|phonetic=ro-ti|audio=ur_roti.mp3', 'title=Brot|phonetic=broht|audio=de_brot.mp3', 'title=pain|phonetic=pan|audio=fr_pain.mp3', 'title=pan|phonetic=pan|audio=es_pan.mp3', 'title=pane|phonetic=pa-ne|audio=it_pane.mp3', 'title=ରୁଟି|phonetic=ru-ti|audio=or_ruti.mp3', 'title=ਰੋਟੀ|phonetic=ro-ti|audio=pa_roti.mp3'),
    (5, 5, 2, 'FOOD', 'water', 0, 'title=water|phonetic=wo-ter|audio=en_water.mp3', 'title=woda|phonetic=vo-da|audio=pl_woda.mp3', 'title=پانی|phonetic=pa-ni|audio=ur_pani.mp3', 'title=Wasser|phonetic=vas-ser|audio=de_wasser.mp3', 'title=eau|phonetic=oh|audio=fr_eau.mp3', 'title=agua|phonetic=a-gwa|audio=es_agua.mp3', 'title=acqua|phonetic=ak-kwa|audio=it_acqua.mp3', 'title=ପାଣି|phonetic=pa-ni|audio=or_pani.mp3', 'title=ਪਾਣੀ|phonetic=pa-ni|audio=pa_pani.mp3'),
    (6, 6, 2, 'FOOD', 'apple', 0, 'title=apple|phonetic=a-pel|audio=en_apple.mp3', 'title=jabłko|phonetic=yab-ko|audio=pl_jablko.mp3', 'title=سیب|phonetic=seb|audio=ur_seb.mp3', 'title=Apfel|phonetic=ap-fel|audio=de_apfel.mp3', 'title=pomme|phonetic=pom|audio=fr_pomme.mp3', 'title=manzana|phonetic=man-sa-na|audio=es_manzana.mp3', 'title=mela|phonetic=me-la|audio=it_mela.mp3', 'title=ସେଓ|phonetic=se-o|audio=or_seo.mp3', 'title=ਸੇਬ|phonetic=seb|audio=pa_seb.mp3'),
    (7, 7, 3, 'COLOURS', 'red', 0, 'title=red|phonetic=red|audio=en_red.mp3', 'title=czerwony|phonetic=cher-vo-ni|audio=pl_czerwony.mp3', 'title=سرخ|phonetic=surkh|audio=ur_surkh.mp3', 'title=rot|phonetic=roht|audio=de_rot.mp3', 'title=rouge|phonetic=roozh|audio=fr_rouge.mp3', 'title=rojo|phonetic=ro-ho|audio=es_rojo.mp3', 'title=rosso|phonetic=ros-so|audio=it_rosso.mp3', 'title=ଲାଲ|phonetic=la-la|audio=or_lala.mp3', 'title=ਲਾਲ|phonetic=lal|audio=pa_lal.mp3'),
    (8, 8, 3, 'COLOURS', 'green', 0, 'title=green|phonetic=green|audio=en_green.mp3', 'title=zielony|phonetic=zhe-lo-ni|audio=pl_zielony.mp3', 'title=سبز|phonetic=sabz|audio=ur_sabz.mp3', 'title=grün|phonetic=grühn|audio=de_gruen.mp3', 'title=vert|phonetic=vehr|audio=fr_vert.mp3', 'title=verde|phonetic=ver-de|audio=es_verde.mp3', 'title=verde|phonetic=ver-de|audio=it_verde.mp3', 'title=ସବୁଜ|phonetic=sa-bu-ja|audio=or_sabuja.mp3', 'title=ਹਰਾ|phonetic=ha-ra|audio=pa_hara.mp3'),
    (9, 9, 3, 'COLOURS', 'blue', 0, 'title=blue|phonetic=bloo|audio=en_blue.mp3', 'title=niebieski|phonetic=nye-byes-ki|audio=pl_niebieski.mp3', 'title=نیلا|phonetic=nee-la|audio=ur_neela.mp3', 'title=blau|phonetic=blau|audio=de_blau.mp3', 'title=bleu|phonetic=bluh|audio=fr_bleu.mp3', 'title=azul|phonetic=a-sul|audio=es_azul.mp3', 'title=blu|phonetic=bloo|audio=it_blu.mp3', 'title=ନୀଳ|phonetic=ni-la|audio=or_nila.mp3', 'title=ਨੀਲਾ|phonetic=nee-la|audio=pa_neela.mp3');
