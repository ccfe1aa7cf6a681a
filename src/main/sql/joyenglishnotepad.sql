-- joyenglishnotepad.db (version 5): notes, through NotepadDao. Copied from res/raw by WelcomeActivity.
-- belongsToBlock: the block a note belongs to ('1' listening); lastoperationdate 'yyyy-MM-dd'
CREATE TABLE notepad (_id INTEGER PRIMARY KEY, title TEXT, content TEXT, belongsToBlock TEXT,
 extension TEXT, lastoperationdate TEXT);
