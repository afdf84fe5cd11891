-- Second database of the guide (asset "dbout_2", installed as databases/dbin_2): texts, captions,
-- vaporetto stops and toilets of the Venice sample data.
PRAGMA user_version = 1;

CREATE TABLE captions (_id INTEGER PRIMARY KEY, name TEXT, en TEXT, fr TEXT, it TEXT);
CREATE TABLE metro (_id INTEGER PRIMARY KEY, name TEXT, lat TEXT, lng TEXT, grid TEXT, line TEXT, cat INTEGER);
CREATE TABLE textes (_id INTEGER PRIMARY KEY, nop TEXT, fr TEXT, en TEXT, it TEXT, hours_en TEXT, hours_fr TEXT,
  hours_it TEXT, mapplug TEXT);
CREATE TABLE toilets (_id INTEGER PRIMARY KEY, zone TEXT, lat TEXT, lng TEXT, name TEXT, cat INTEGER);

INSERT INTO textes VALUES (1, 'piazzasanmarco', 'La grande place de Venise.', 'The great square of Venice, framed by the Procuratie and the basilica.
Napoleon is said to have called it the finest drawing room of Europe.
Its bell tower fell in 1902 and was rebuilt as it was.', 'La grande piazza di Venezia.', 'Open all day', 'Ouvert toute la journée', 'Aperto tutto il giorno', '');
INSERT INTO textes VALUES (2, 'basilica', 'La basilique des doges.', 'The church of the doges, covered with golden mosaics.
Its four bronze horses came from Constantinople in 1204.', 'La basilica dei dogi.', '9:30 - 17:15', '9h30 - 17h15', '9:30 - 17:15', '');
INSERT INTO textes VALUES (3, 'palazzoducale', 'Le palais des doges.', 'The palace of the doges, seat of the government of the Republic.
The Bridge of Sighs links it to the prisons.', 'Il palazzo dei dogi.', '9:00 - 18:00', '9h - 18h', '9:00 - 18:00', 'v_dogeL0_16_18__png');
INSERT INTO textes VALUES (4, 'fenice', 'Le théâtre de la Fenice.', 'The opera house of Venice, rebuilt twice after fires.', 'Il teatro La Fenice.', '9:30 - 18:00', '9h30 - 18h', '9:30 - 18:00', '');
INSERT INTO textes VALUES (5, 'rialto', 'Le pont du Rialto.', 'The oldest bridge over the Grand Canal, in stone since 1591.', 'Il ponte di Rialto.', 'Open all day', 'Ouvert toute la journée', 'Aperto tutto il giorno', '');
INSERT INTO textes VALUES (6, 'zanipolo', 'La basilique des dominicains.', 'The great Dominican church, where twenty-five doges lie.', 'La basilica dei domenicani.', '9:00 - 18:00', '9h - 18h', '9:00 - 18:00', '');
INSERT INTO textes VALUES (7, 'arsenale', 'L''arsenal.', 'The shipyard of the Republic, guarded by stone lions.', 'L''arsenale.', 'Outside only', 'Extérieur seulement', 'Solo esterno', '');
INSERT INTO textes VALUES (8, 'sanzaccaria', 'L''église San Zaccaria.', 'A church with a flooded crypt and an altarpiece by Giovanni Bellini.', 'La chiesa di San Zaccaria.', '10:00 - 12:00', '10h - 12h', '10:00 - 12:00', '');
INSERT INTO textes VALUES (9, 'accademia', 'Les galeries de l''Accademia.', 'The museum of Venetian painting, from Bellini to Tiepolo.', 'Le gallerie dell''Accademia.', '8:15 - 19:15', '8h15 - 19h15', '8:15 - 19:15', '');
INSERT INTO textes VALUES (10, 'salute', 'La Salute.', 'A domed church built after the plague of 1630.', 'La Salute.', '9:00 - 12:00', '9h - 12h', '9:00 - 12:00', '');
INSERT INTO textes VALUES (11, 'guggenheim', 'La collection Guggenheim.', 'Modern art in an unfinished palace on the Grand Canal.', 'La collezione Guggenheim.', '10:00 - 18:00', '10h - 18h', '10:00 - 18:00', '');

INSERT INTO textes VALUES (12, 'ds0', 'Le quartier de la place Saint-Marc.', 'The district of St Mark''s Square, the heart of the Republic.', 'Il sestiere di Piazza San Marco.', '', '', '', '');
INSERT INTO textes VALUES (13, 'ds1', 'Le quartier de l''Arsenal.', 'The largest district, from the Arsenal to the public gardens.', 'Il sestiere dell''Arsenale.', '', '', '', '');
INSERT INTO textes VALUES (14, 'ds2', 'Le quartier des musées.', 'The district of the museums, on the south bank of the Grand Canal.', 'Il sestiere dei musei.', '', '', '', '');

INSERT INTO captions VALUES (1, 'piazzasanmarco', 'The square from the basilica', 'La place vue de la basilique', 'La piazza dalla basilica');
INSERT INTO captions VALUES (2, 'basilica', 'The facade', 'La façade', 'La facciata');
INSERT INTO captions VALUES (3, 'basilica1', 'The golden mosaics', 'Les mosaïques dorées', 'I mosaici dorati');
INSERT INTO captions VALUES (4, 'palazzoducale', 'The palace from the lagoon', 'Le palais vu de la lagune', 'Il palazzo dalla laguna');
INSERT INTO captions VALUES (5, 'fenice', 'The hall', 'La salle', 'La sala');
INSERT INTO captions VALUES (6, 'rialto', 'The bridge at dawn', 'Le pont à l''aube', 'Il ponte all''alba');
INSERT INTO captions VALUES (7, 'zanipolo', 'The facade', 'La façade', 'La facciata');
INSERT INTO captions VALUES (8, 'arsenale', 'The land gate', 'La porte de terre', 'La porta di terra');
INSERT INTO captions VALUES (9, 'sanzaccaria', 'The facade', 'La façade', 'La facciata');
INSERT INTO captions VALUES (10, 'accademia', 'The entrance', 'L''entrée', 'L''ingresso');
INSERT INTO captions VALUES (11, 'salute', 'The dome', 'Le dôme', 'La cupola');
INSERT INTO captions VALUES (12, 'guggenheim', 'The terrace', 'La terrasse', 'La terrazza');

INSERT INTO metro VALUES (1, 'San Marco - San Zaccaria', '45.433300', '12.340800', 'D5', '1', 1);
INSERT INTO metro VALUES (2, 'Rialto', '45.437800', '12.336700', 'C3', '1', 1);
INSERT INTO metro VALUES (3, 'Accademia', '45.432000', '12.327900', 'B6', '1', 1);
INSERT INTO metro VALUES (4, 'Salute', '45.431000', '12.334200', 'C7', '1', 1);
INSERT INTO metro VALUES (5, 'Arsenale', '45.434000', '12.349000', 'F4', '1', 1);

INSERT INTO toilets VALUES (1, 'San Marco', '45.433900', '12.337200', 'Toilets Giardinetti Reali', 1);
INSERT INTO toilets VALUES (2, 'Rialto', '45.438600', '12.335400', 'Toilets Rialto', 1);
INSERT INTO toilets VALUES (3, 'Accademia', '45.431700', '12.328700', 'Toilets Accademia', 1);
