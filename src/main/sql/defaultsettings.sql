-- defaultsettings.db: the app's settings, copied by FirstSingInOperate.copyDefaultDBFile.
-- The server's addresses point at this machine (the stand-in of stubs/server).
CREATE TABLE settings (name TEXT PRIMARY KEY, value TEXT);
INSERT INTO settings VALUES ('SERVICE_URL', 'http://127.0.0.1:18080/service');
INSERT INTO settings VALUES ('HTTP_URL', 'http://127.0.0.1:18080/media/');
INSERT INTO settings VALUES ('RTSP_URL', 'rtsp://127.0.0.1:18554/');
INSERT INTO settings VALUES ('WEIBO_URL', 'http://127.0.0.1:18080/weibo/');
INSERT INTO settings VALUES ('RENREN_URL', 'http://127.0.0.1:18080/renren/');
