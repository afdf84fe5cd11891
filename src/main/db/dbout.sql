-- Main database of the guide (asset "dbout", installed as databases/dbin): Venice sample data.
-- Columns follow the order the code's projections and cursor indexes read.
PRAGMA user_version = 1;

CREATE TABLE sites (_id INTEGER PRIMARY KEY, nfr TEXT, ses TEXT, nit TEXT, nop TEXT, cat INTEGER, pos INTEGER,
  nen TEXT, freq INTEGER, jschoix INTEGER, utpref INTEGER, lat TEXT, longi TEXT, enwiki TEXT, frwiki TEXT,
  itwiki TEXT, nbpics INTEGER, picover INTEGER, picbase TEXT, seeprox INTEGER, zonecond INTEGER,
  nbmypics INTEGER, lastphoto TEXT);
CREATE TABLE restaus (_id INTEGER PRIMARY KEY, nfr TEXT, ses TEXT, vapo TEXT, nop TEXT, cat INTEGER, pos INTEGER,
  tel TEXT, prix TEXT, codeprix INTEGER, type TEXT, qprix INTEGER, freq INTEGER, jschoix INTEGER, utpref INTEGER,
  lat TEXT, longi TEXT, adresse TEXT, comment TEXT);
CREATE TABLE shops (_id INTEGER PRIMARY KEY, nfr TEXT, ses TEXT, vapo TEXT, nop TEXT, cat INTEGER, pos INTEGER,
  tel TEXT, prix TEXT, codeprix INTEGER, type TEXT, qprix INTEGER, freq INTEGER, jschoix INTEGER, utpref INTEGER,
  lat TEXT, longi TEXT, adresse TEXT, comment TEXT);
CREATE TABLE tours (_id INTEGER PRIMARY KEY, ntour TEXT, kml INTEGER, style INTEGER, f1 INTEGER, f2 INTEGER,
  zone TEXT, type INTEGER, noptour TEXT, nozone INTEGER, act INTEGER, pois TEXT, tourfreq INTEGER,
  tourjschoix INTEGER, tourutpref INTEGER, modif INTEGER, onoff TEXT, zoom INTEGER, centre INTEGER, dist INTEGER,
  diff INTEGER, temps INTEGER, tourmodif INTEGER, sens INTEGER, ntourinit TEXT, ntoursens1 TEXT, poisinit TEXT,
  comment TEXT, comment_fr TEXT, comment_it TEXT);
CREATE TABLE favorite (_id INTEGER PRIMARY KEY, nfr TEXT, lat REAL, longi REAL, cat INTEGER);
CREATE TABLE user (_id INTEGER PRIMARY KEY, udevid TEXT, usubnbre INTEGER, uamount INTEGER, unote INTEGER,
  udbversion INTEGER, uappversion INTEGER, ufirstdate TEXT, ufirstpresencedate TEXT, uetat INTEGER,
  univeau INTEGER, uinstal INTEGER);

-- Districts: the pos 0 rows, column 2 is the district name, in page order. In restaus and shops
-- their cat is -1, so that no district list takes them for a restaurant or a shop; their position
-- is 0,0, so that no "near me" list takes them either.
INSERT INTO sites VALUES (100, 'San Marco', 'San Marco', '', 'ds0', 0, 0, 'San Marco', 0, 0, 1, '0', '0', '', '', '', 0, 0, '', 1, 0, 0, '');
INSERT INTO sites VALUES (101, 'Castello', 'Castello', '', 'ds1', 1, 0, 'Castello', 0, 0, 1, '0', '0', '', '', '', 0, 0, '', 1, 0, 0, '');
INSERT INTO sites VALUES (102, 'Dorsoduro', 'Dorsoduro', '', 'ds2', 2, 0, 'Dorsoduro', 0, 0, 1, '0', '0', '', '', '', 0, 0, '', 1, 0, 0, '');

-- jschoix is the site type: 1 groups the sites whose ids column nen lists, as the square does.
INSERT INTO sites VALUES (1, 'Piazza San Marco', 'San Marco', 'Piazza', 'piazzasanmarco', 0, 1, '2,3', 3, 1, 1, '45.434167', '12.338611', '', '', '', 1, 0, '', 0, 0, 0, '');
INSERT INTO sites VALUES (2, 'Basilica di San Marco', 'San Marco', 'Basilica', 'basilica', 0, 2, 'St Mark''s Basilica', 3, 0, 1, '45.434542', '12.339700', '', '', '', 2, 0, '', 0, 0, 0, '');
INSERT INTO sites VALUES (3, 'Palazzo Ducale', 'San Marco', 'Palazzo', 'palazzoducale', 0, 3, 'Doge''s Palace', 3, 0, 1, '45.433611', '12.340278', '', '', '', 1, 0, '', 0, 0, 0, '');
INSERT INTO sites VALUES (4, 'Teatro La Fenice', 'San Marco', 'Teatro', 'fenice', 0, 4, 'La Fenice Opera House', 2, 0, 1, '45.433700', '12.333900', '', '', '', 1, 0, '', 0, 0, 0, '');
INSERT INTO sites VALUES (5, 'Ponte di Rialto', 'San Marco', 'Ponte', 'rialto', 0, 5, 'Rialto Bridge', 1, 0, 1, '45.438017', '12.335888', '', '', '', 1, 0, '', 0, 0, 0, '');
INSERT INTO sites VALUES (6, 'Santi Giovanni e Paolo', 'Castello', 'Basilica', 'zanipolo', 1, 1, 'Saints John and Paul', 3, 0, 1, '45.439167', '12.341944', '', '', '', 1, 0, '', 0, 0, 0, '');
INSERT INTO sites VALUES (7, 'Arsenale', 'Castello', 'Arsenale', 'arsenale', 1, 2, 'The Arsenal', 2, 0, 1, '45.435000', '12.350000', '', '', '', 1, 0, '', 0, 0, 0, '');
INSERT INTO sites VALUES (8, 'San Zaccaria', 'Castello', 'Chiesa', 'sanzaccaria', 1, 3, 'San Zaccaria church', 1, 0, 1, '45.434400', '12.342900', '', '', '', 1, 0, '', 0, 0, 0, '');
INSERT INTO sites VALUES (9, 'Gallerie dell''Accademia', 'Dorsoduro', 'Museo', 'accademia', 2, 1, 'Accademia Galleries', 3, 0, 1, '45.431111', '12.328056', '', '', '', 1, 0, '', 0, 0, 0, '');
INSERT INTO sites VALUES (10, 'Santa Maria della Salute', 'Dorsoduro', 'Basilica', 'salute', 2, 2, 'Our Lady of Health', 3, 0, 1, '45.430833', '12.334444', '', '', '', 1, 0, '', 0, 0, 0, '');
INSERT INTO sites VALUES (11, 'Collezione Peggy Guggenheim', 'Dorsoduro', 'Museo', 'guggenheim', 2, 3, 'Peggy Guggenheim Collection', 2, 0, 1, '45.430833', '12.331667', '', '', '', 1, 0, '', 0, 0, 0, '');

INSERT INTO restaus VALUES (100, 'San Marco', 'San Marco', '', 'dr0', -1, 0, '', '', 0, '', 0, 0, 0, 1, '0', '0', '', '');
INSERT INTO restaus VALUES (101, 'Castello', 'Castello', '', 'dr1', -1, 0, '', '', 0, '', 0, 0, 0, 1, '0', '0', '', '');
INSERT INTO restaus VALUES (102, 'Dorsoduro', 'Dorsoduro', '', 'dr2', -1, 0, '', '', 0, '', 0, 0, 0, 1, '0', '0', '', '');
INSERT INTO restaus VALUES (1, 'Caffè Florian', 'San Marco', 'San Marco', 'florian', 0, 1, '+39 041 520 5641', '', 4, 'cafe', 0, 1, 1, 1, '45.433800', '12.338300', 'Piazza San Marco 57', 'The oldest café of Venice.');
INSERT INTO restaus VALUES (2, 'Rosticceria Gislon', 'San Marco', 'Rialto', 'gislon', 0, 2, '+39 041 522 3569', '', 1, 'pizza', 0, 1, 1, 1, '45.437100', '12.336600', 'Calle de la Bissa 5424', 'Quick meals near the Rialto.');
INSERT INTO restaus VALUES (3, 'Trattoria Alla Rivetta', 'Castello', 'San Zaccaria', 'rivetta', 1, 1, '+39 041 528 7302', '', 2, 'trattoria', 0, 1, 1, 1, '45.434900', '12.341400', 'Ponte San Provolo 4625', 'Venetian dishes by a canal.');
INSERT INTO restaus VALUES (4, 'Osteria Al Squero', 'Dorsoduro', 'Zattere', 'alsquero', 2, 1, '+39 335 600 7513', '', 1, 'bar', 0, 1, 1, 1, '45.430100', '12.326100', 'Fondamenta Nani 943', 'Cicchetti facing the gondola yard.');

INSERT INTO shops VALUES (100, 'San Marco', 'San Marco', '', 'dh0', -1, 0, '', '', 0, '', 0, 0, 0, 1, '0', '0', '', '');
INSERT INTO shops VALUES (101, 'Castello', 'Castello', '', 'dh1', -1, 0, '', '', 0, '', 0, 0, 0, 1, '0', '0', '', '');
INSERT INTO shops VALUES (102, 'Dorsoduro', 'Dorsoduro', '', 'dh2', -1, 0, '', '', 0, '', 0, 0, 0, 1, '0', '0', '', '');
INSERT INTO shops VALUES (1, 'Libreria Acqua Alta', 'Castello', 'Ospedale', 'acquaalta', 1, 1, '+39 041 296 0841', '', 1, 'books', 0, 1, 1, 1, '45.438000', '12.342600', 'Calle Longa Santa Maria Formosa 5176', 'Books in bathtubs and gondolas.');
INSERT INTO shops VALUES (2, 'Venetia Studium', 'San Marco', 'Santa Maria del Giglio', 'studium', 0, 1, '+39 041 522 9281', '', 3, 'fashion', 0, 1, 1, 1, '45.432900', '12.333200', 'Calle Larga XXII Marzo 2425', 'Silk lamps and scarves.');
INSERT INTO shops VALUES (3, 'Ca'' Macana', 'Dorsoduro', 'Ca'' Rezzonico', 'camacana', 2, 1, '+39 041 277 6142', '', 2, 'masks', 0, 1, 1, 1, '45.433300', '12.324700', 'Calle de le Botteghe 3172', 'Carnival masks made by hand.');

INSERT INTO tours VALUES (1, '1', 1, 1, 0, 0, 'San Marco', 1, 'sanmarco', 0, 1, '1,2,3,5', 1, 1, 1, 0, 'off', 16, 1, 1200, 1, 120, 0, 0, '1', '1', '1,2,3,5',
  'Around St Mark''s Square: the basilica, the palace and the Rialto.', 'Autour de la place Saint-Marc.', 'Intorno a Piazza San Marco.');
-- Only tour 13 may be walked the other way (TitlesFragmentTour's long press).
INSERT INTO tours VALUES (13, '2', 2, 2, 0, 0, 'Dorsoduro', 1, 'dorsoduro', 2, 1, '10,11,9', 1, 2, 1, 0, 'off', 16, 10, 900, 1, 90, 0, 0, '2', '2', '10,11,9',
  'Dorsoduro: the Salute, the Guggenheim and the Accademia.', 'Le Dorsoduro et ses musées.', 'Dorsoduro e i suoi musei.');

-- The user's own favourite places; cat 0 marks those checked to show on the map.
INSERT INTO favorite VALUES (1, 'Hotel Campo Santo Stefano', 45.433900, 12.330300, 1);
INSERT INTO favorite VALUES (2, 'Campo San Polo', 45.437700, 12.328900, 1);

-- The user row as a fresh install has it: trial level 1, no install recorded, no purchase,
-- and the placeholder device id that the code replaces.
INSERT INTO user VALUES (1, 'mickey', 0, 0, 0, 0, 0, '0', '0', 0, 1, 0);
