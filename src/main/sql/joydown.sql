-- joydown.db (version 2): the download list. Copied from res/raw by WelcomeActivity;
-- opened by DownManagerDao and BreakpointDownDao.

-- _status -1 not started, 0 paused, 1 running, 2 done; _type 1 paper, 2 video; _fid is the id of
-- the row in _table ('volume' or 'video'); times '%Y-%m-%d %H:%M:%f' (UTC)
CREATE TABLE down_manager (_id INTEGER PRIMARY KEY, _status INTEGER, _title TEXT, _url TEXT, _type INTEGER,
 _vol_id INTEGER, _level_id INTEGER, _vol_code TEXT, _vol_dscr TEXT, _vol_type INTEGER, _add_date TEXT,
 _file_size INTEGER, _done_time TEXT, _down_time TEXT, _fid INTEGER, _table TEXT);

-- the parts of one download (_fid = down_manager._id); _pointer: bytes done so far
CREATE TABLE breakpoint_down (_id INTEGER PRIMARY KEY, _type INTEGER, _pointer INTEGER, _start_pos INTEGER,
 _end_pos INTEGER, _url TEXT, _time TEXT, _status INTEGER, _fid INTEGER);

-- the two sample papers of joyenglish.db, downloaded
INSERT INTO down_manager (_status, _title, _type, _vol_id, _level_id, _vol_code, _vol_dscr, _vol_type,
 _add_date, _file_size, _done_time, _down_time, _fid, _table) VALUES
 (2, '2012年6月四级样卷', 1, 4, 1, 'CET4-201206', '2012年6月四级样卷', 2,
  '2012-06-20 08:00:00.000', 2097152, '2012-06-20 08:01:30.000', '2012-06-20 08:00:00.000', 4, 'volume'),
 (2, '2012年6月六级样卷', 1, 5, 2, 'CET6-201206', '2012年6月六级样卷', 2,
  '2012-06-20 08:05:00.000', 2097152, '2012-06-20 08:06:30.000', '2012-06-20 08:05:00.000', 5, 'volume');
