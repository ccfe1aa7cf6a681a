-- joyenglish.db (version 27): the exam papers, their answers and the visit log.
-- Copied from res/raw by WelcomeActivity to /data/data/cn.com.y2m/databases/; opened by BaseDao,
-- SimulationBaseActivity, DisplayResult and SubjectOperate. Exam texts are stored plain.

-- levels: the simulation list's 4 and 6 buttons select level 1 and 2
CREATE TABLE level (level_id INTEGER PRIMARY KEY, level_code TEXT, level_dscr TEXT);
INSERT INTO level VALUES (1, 'CET-4', '大学英语四级'), (2, 'CET-6', '大学英语六级');

-- question types; c_code picks the subject class (SubjectDao) and its screen (SimulationActivity),
-- c_id is the number practice asks the server for (PracticeActivity: 1..7, 9), and
-- FirstSingInOperate adds dictation as c_id 9 of level 1 when no row has that code
CREATE TABLE sessioncategory (c_id INTEGER PRIMARY KEY, level_id INTEGER, c_code TEXT, c_dscr TEXT, minutes INTEGER);
INSERT INTO sessioncategory VALUES
 (1, 1, 'fast_read', '快速阅读', 15),
 (2, 1, 'short_con', '短对话', 10),
 (3, 1, 'long_con', '长对话', 10),
 (4, 1, 'passage_listen', '短文听力', 10),
 (5, 1, 'word_read', '选词填空', 10),
 (6, 1, 'depth_read', '仔细阅读', 20),
 (7, 1, 'cloze', '完形填空', 15),
 (8, 1, 'vocabulary', '词汇与结构', 10),
 (9, 1, 'dictation', '短文听写', 25);

-- papers: vol_type 2 past paper, 3 sprint; vol_status 0 new, 2 begun, 1 done; vol_down 1 once
-- downloaded; c_id is set only on a single-type practice volume
CREATE TABLE volume (vol_id INTEGER PRIMARY KEY, level_id INTEGER, vol_code TEXT, vol_dscr TEXT,
 vol_type INTEGER, add_date TEXT, answer_status TEXT, vol_month TEXT, vol_status INTEGER DEFAULT 0,
 vol_down INTEGER DEFAULT 0, c_id INTEGER);

-- passage: the text (HTML) of a reading, vocabulary, word_read or cloze subject, or the audio path
-- (".mp3", relative to HTTP_URL, kept in /sdcard/JoyEnglish/other/ under its last segment) of a
-- listening or dictation subject; listen_content: the listening transcript or the dictation text.
-- Blanks: cloze and word_read passages mark blank n with answer X as _#nX#_, dictation texts mark
-- gap n as _#n#_, in the order of their questions.
CREATE TABLE subject (s_id INTEGER PRIMARY KEY, c_id INTEGER, vol_id INTEGER, passage TEXT,
 minutes INTEGER, add_time TEXT, listen_content TEXT, idx_no INTEGER);

-- answer: the choice letter, or the words of a dictation gap
CREATE TABLE question (q_id INTEGER PRIMARY KEY, s_id INTEGER, question_dscr TEXT, answer TEXT, comment_desc TEXT);

-- ChoiceDao reads c.* by position: ch_id, c_value, dscr
CREATE TABLE choice (ch_id INTEGER PRIMARY KEY, c_value TEXT, dscr TEXT);
CREATE TABLE QuestionChoiceXref (ch_id INTEGER, q_id INTEGER);

-- a saved or finished attempt; elapsed_minutes holds milliseconds
CREATE TABLE localResult (local_result_id INTEGER PRIMARY KEY, vol_id INTEGER, start_time TEXT,
 end_time TEXT, elapsed_minutes INTEGER, current_sid INTEGER, status INTEGER);
CREATE TABLE errorrecord (error_id INTEGER PRIMARY KEY, local_result_id INTEGER, q_id INTEGER, user_answer TEXT);
CREATE TABLE tempuseranswer (local_result_id INTEGER, q_id INTEGER, user_answer TEXT);

-- visit log (VisitDao): model_id '00' the whole app, '01' words, '02' practice, '03' exams,
-- '07' listening; times 'yyyy-MM-dd HH:mm:ss' local; net_flag 1 once sent to the server
CREATE TABLE sc_visit_log (log_id INTEGER PRIMARY KEY, day_id TEXT, model_id TEXT, start_time TEXT,
 end_time TEXT, end_flag INTEGER, net_flag INTEGER DEFAULT 0);
-- one row per calendar day, so that days without visits show in the per-day totals
CREATE TABLE sc_day_info (day_id TEXT);

-- Sample: one downloaded, new past paper per level with a subject of each type.
-- Ids: subject = vol_id*100 + idx_no, question = s_id*10 + n, its choices q_id*10 + k;
-- a word_read subject's word bank s_id*100 + k (k < 10).
INSERT INTO volume (vol_id, level_id, vol_code, vol_dscr, vol_type, add_date, vol_month, vol_status, vol_down) VALUES
 (4, 1, 'CET4-201206', '2012年6月四级样卷', 2, '2012-06-16', '2012-06', 0, 1),
 (5, 2, 'CET6-201206', '2012年6月六级样卷', 2, '2012-06-16', '2012-06', 0, 1);

INSERT INTO subject (s_id, c_id, vol_id, passage, minutes, listen_content, idx_no) VALUES
 (401, 1, 4, '<b>Why We Need Sleep</b><br/>Most adults need seven to nine hours of sleep a night. During sleep the body repairs itself and the brain stores what we learned during the day.<br/>People who sleep too little find it hard to pay attention, and they catch colds more easily.', 15, NULL, 1),
 (402, 2, 4, 'audio/v4_short_con.mp3', 10, '1. W: Are you coming to the library with me? M: I''d love to, but I have to finish my report first. Q: What will the man do first?' || char(10) || '2. M: Two tickets for the seven o''clock show, please. W: Sorry, only the nine o''clock show has seats left. Q: Where does the conversation most probably take place?', 2),
 (403, 3, 4, 'audio/v4_long_con.mp3', 10, 'M: Good morning. I''m calling about the job of shop assistant in your advertisement.' || char(10) || 'W: Have you worked in a shop before?' || char(10) || 'M: Yes, I worked in a bookshop for two years while I was at college.' || char(10) || 'W: Good. Can you come for an interview on Friday at ten?' || char(10) || 'M: Friday at ten is fine. Thank you.', 3),
 (404, 4, 4, 'audio/v4_passage.mp3', 10, 'Many people think that camels store water in their humps. In fact, the hump stores fat. When food is hard to find, a camel lives on this fat. A camel can walk for a week without drinking, and then drink more than one hundred litres of water in ten minutes.', 4),
 (405, 9, 4, 'audio/v4_dictation.mp3', 25, 'Many students take part-time jobs while they are at college. They say the work _#1#_ them learn how to manage money and how to _#2#_ with other people. Some teachers worry that the jobs take too much time from study.', 5),
 (406, 5, 4, 'Learning a language takes time. At first your progress may seem _#1C#_, and you may want to give up. But if you practise _#2A#_, even for ten minutes a day, you will soon see the difference.', 10, NULL, 6),
 (407, 6, 4, 'More and more young people in cities rent a bike instead of buying a car. A bike needs no parking space, costs little and keeps its rider fit. Cities have also built bike lanes to make cycling safer.<br/>However, some people still worry about riding in heavy traffic, especially in bad weather.', 20, NULL, 7),
 (408, 8, 4, 'Directions: Choose the word or phrase that best completes each sentence.', 10, NULL, 8),
 (409, 7, 4, 'Every morning Tom _#1A#_ to school by bike. One day his bike was _#2C#_, so he had to walk. He arrived _#3B#_ and missed the first class.', 15, NULL, 9),
 (501, 1, 5, '<b>Working from Home</b><br/>Since the arrival of fast Internet, many companies let their staff work from home one or two days a week. Workers save the time they once spent travelling, and companies need smaller offices.<br/>Yet managers report that new staff learn more slowly when they seldom meet their colleagues.', 15, NULL, 1),
 (502, 2, 5, 'audio/v5_short_con.mp3', 10, '1. M: Shall we take a taxi to the airport? W: The train is faster at this time of day, and much cheaper. Q: What does the woman suggest?' || char(10) || '2. W: Did you enjoy the lecture on climate change? M: I would have, if the speaker hadn''t talked so fast. Q: What does the man mean?', 2),
 (503, 3, 5, 'audio/v5_long_con.mp3', 10, 'W: Professor Lee, could I hand in my paper next Monday instead of this Friday?' || char(10) || 'M: What is the problem?' || char(10) || 'W: I have been ill for a week and could not get to the library.' || char(10) || 'M: All right, Monday then, but please bring a note from your doctor.', 3),
 (504, 4, 5, 'audio/v5_passage.mp3', 10, 'Honey is one of the few foods that never go bad. Pots of honey thousands of years old have been found in ancient tombs, and the honey in them could still be eaten. Honey keeps so well because it holds very little water and is slightly acid, so bacteria cannot live in it.', 4),
 (505, 9, 5, 'audio/v5_dictation.mp3', 25, 'Reading for pleasure is one of the best ways to _#1#_ your vocabulary. When you enjoy a book, you meet new words in a natural _#2#_ and remember them without effort.', 5),
 (506, 5, 5, 'Good habits are easier to keep when they are _#1B#_ to something you already do. For example, if you want to read more, keep a book _#2D#_ your bed and read a page before you sleep.', 10, NULL, 6),
 (507, 6, 5, 'Scientists have found that people who spend time in nature feel calmer and think more clearly. In one study, students who walked in a park for fifty minutes did better on memory tests than those who walked along a busy street.<br/>The researchers suggest that cities should keep more green space.', 20, NULL, 7),
 (508, 8, 5, 'Directions: Choose the word or phrase that best completes each sentence.', 10, NULL, 8),
 (509, 7, 5, 'Last summer Anna _#1D#_ a month in a small village. At first she missed the city, but soon she _#2A#_ to enjoy the quiet life. When she left, the villagers gave her a _#3B#_ party.', 15, NULL, 9);

INSERT INTO question VALUES
 (4011, 401, 'How many hours of sleep do most adults need a night?', 'B', '第一段第一句：seven to nine hours of sleep a night。'),
 (4012, 401, 'What does the brain do during sleep?', 'D', '第一段第二句：the brain stores what we learned during the day。'),
 (4021, 402, 'What will the man do first?', 'B', '男士说要先写完报告：I have to finish my report first。'),
 (4022, 402, 'Where does the conversation most probably take place?', 'C', 'tickets 和 show 说明对话发生在电影院。'),
 (4031, 403, 'Why does the man make the call?', 'A', '男士开头说明来意：calling about the job of shop assistant。'),
 (4032, 403, 'When will the interview take place?', 'C', '女士提出 Friday at ten，男士同意。'),
 (4041, 404, 'What does a camel''s hump store?', 'B', '文中：In fact, the hump stores fat。'),
 (4042, 404, 'How long can a camel walk without drinking?', 'D', '文中：walk for a week without drinking。'),
 (4051, 405, '', 'helps', '听写原文：the work helps them learn。'),
 (4052, 405, '', 'get along', '听写原文：how to get along with other people。'),
 (4061, 406, '', 'C', '第一空作表语，与 give up 呼应，选 slow；第二空修饰动词 practise，选副词 regularly。'),
 (4062, 406, '', 'A', '第二空修饰动词 practise，选副词 regularly。'),
 (4071, 407, 'Why do young people rent bikes instead of buying cars?', 'C', '第一段：needs no parking space, costs little and keeps its rider fit。'),
 (4072, 407, 'What worries some people about cycling?', 'A', '第二段：riding in heavy traffic, especially in bad weather。'),
 (4081, 408, 'She has been learning English ___ she was six.', 'B', '现在完成进行时，since 接时间起点。'),
 (4082, 408, 'The meeting was ___ because of the heavy rain.', 'A', 'put off 意为推迟。'),
 (4091, 409, '', 'A', 'Every morning 用一般现在时，主语第三人称单数：rides。'),
 (4092, 409, '', 'C', '车坏了才只好步行：broken。'),
 (4093, 409, '', 'B', '错过了第一节课，说明到得晚：late。'),
 (5011, 501, 'What made working from home possible?', 'A', '第一段第一句：Since the arrival of fast Internet。'),
 (5012, 501, 'What problem do managers report?', 'C', '第二段：new staff learn more slowly。'),
 (5021, 502, 'What does the woman suggest?', 'D', '女士说火车更快也更便宜，建议坐火车。'),
 (5022, 502, 'What does the man mean?', 'B', '虚拟语气：讲座本可以很好，只是讲得太快。'),
 (5031, 503, 'Why does the woman want more time?', 'B', '女士说：I have been ill for a week。'),
 (5032, 503, 'What does the professor ask her to bring?', 'A', '教授说：bring a note from your doctor。'),
 (5041, 504, 'What was found in ancient tombs?', 'C', '文中：Pots of honey ... found in ancient tombs。'),
 (5042, 504, 'Why does honey keep so well?', 'D', '文中：holds very little water and is slightly acid。'),
 (5051, 505, '', 'build', '听写原文：the best ways to build your vocabulary。'),
 (5052, 505, '', 'context', '听写原文：new words in a natural context。'),
 (5061, 506, '', 'B', '第一空 be linked to 与……相联系；第二空介词 beside 表示位置。'),
 (5062, 506, '', 'D', '第二空需介词表示位置：beside your bed。'),
 (5071, 507, 'What did the study compare?', 'A', '文中比较了在公园散步和沿繁忙街道散步的学生。'),
 (5072, 507, 'What do the researchers suggest?', 'B', '最后一句：cities should keep more green space。'),
 (5081, 508, 'The new policy will ___ effect next month.', 'C', 'take effect 生效。'),
 (5082, 508, 'After ten years there, he is ___ to the noise of the city.', 'A', 'be accustomed to 习惯于。'),
 (5091, 509, '', 'D', 'Last summer 用一般过去时：spent。'),
 (5092, 509, '', 'A', 'began to enjoy 开始喜欢。'),
 (5093, 509, '', 'B', 'farewell party 告别聚会。');

INSERT INTO choice VALUES
 (40111, 'A', 'Five or six.'), (40112, 'B', 'Seven to nine.'), (40113, 'C', 'Ten or more.'), (40114, 'D', 'Four at most.'),
 (40121, 'A', 'It stops working.'), (40122, 'B', 'It grows larger.'), (40123, 'C', 'It forgets the day.'), (40124, 'D', 'It stores what we learned.'),
 (40211, 'A', 'Go to the library.'), (40212, 'B', 'Finish his report.'), (40213, 'C', 'Meet his teacher.'), (40214, 'D', 'Have lunch.'),
 (40221, 'A', 'At a bank.'), (40222, 'B', 'At a hotel.'), (40223, 'C', 'At a cinema.'), (40224, 'D', 'At a station.'),
 (40311, 'A', 'To ask about a job.'), (40312, 'B', 'To order some books.'), (40313, 'C', 'To place an advertisement.'), (40314, 'D', 'To change an interview.'),
 (40321, 'A', 'Thursday at nine.'), (40322, 'B', 'Friday at nine.'), (40323, 'C', 'Friday at ten.'), (40324, 'D', 'Saturday at ten.'),
 (40411, 'A', 'Water.'), (40412, 'B', 'Fat.'), (40413, 'C', 'Air.'), (40414, 'D', 'Food for its young.'),
 (40421, 'A', 'One day.'), (40422, 'B', 'Three days.'), (40423, 'C', 'Ten minutes.'), (40424, 'D', 'A week.'),
 (40601, 'A', 'regularly'), (40602, 'B', 'expensive'), (40603, 'C', 'slow'), (40604, 'D', 'famous'),
 (40711, 'A', 'Cars are hard to drive.'), (40712, 'B', 'Bikes are faster than cars.'), (40713, 'C', 'Bikes are cheap and healthy.'), (40714, 'D', 'Cities ask them to.'),
 (40721, 'A', 'Heavy traffic and bad weather.'), (40722, 'B', 'The price of bikes.'), (40723, 'C', 'The lack of bike lanes.'), (40724, 'D', 'Finding parking space.'),
 (40811, 'A', 'for'), (40812, 'B', 'since'), (40813, 'C', 'when'), (40814, 'D', 'until'),
 (40821, 'A', 'put off'), (40822, 'B', 'put on'), (40823, 'C', 'put up'), (40824, 'D', 'put out'),
 (40911, 'A', 'rides'), (40912, 'B', 'ride'), (40913, 'C', 'riding'), (40914, 'D', 'ridden'),
 (40921, 'A', 'new'), (40922, 'B', 'clean'), (40923, 'C', 'broken'), (40924, 'D', 'fast'),
 (40931, 'A', 'early'), (40932, 'B', 'late'), (40933, 'C', 'quickly'), (40934, 'D', 'happily'),
 (50111, 'A', 'Fast Internet.'), (50112, 'B', 'Smaller offices.'), (50113, 'C', 'Cheaper travel.'), (50114, 'D', 'New managers.'),
 (50121, 'A', 'Offices cost more.'), (50122, 'B', 'Workers travel more.'), (50123, 'C', 'New staff learn more slowly.'), (50124, 'D', 'Colleagues meet too often.'),
 (50211, 'A', 'Taking a taxi.'), (50212, 'B', 'Driving to the airport.'), (50213, 'C', 'Leaving later.'), (50214, 'D', 'Taking the train.'),
 (50221, 'A', 'The lecture was too long.'), (50222, 'B', 'The speaker talked too fast.'), (50223, 'C', 'He missed the lecture.'), (50224, 'D', 'He enjoyed every minute.'),
 (50311, 'A', 'She lost her paper.'), (50312, 'B', 'She has been ill.'), (50313, 'C', 'The library was closed.'), (50314, 'D', 'She had another exam.'),
 (50321, 'A', 'A note from the doctor.'), (50322, 'B', 'Her library card.'), (50323, 'C', 'Another paper.'), (50324, 'D', 'Her notes from class.'),
 (50411, 'A', 'Fresh fruit.'), (50412, 'B', 'Old coins.'), (50413, 'C', 'Pots of honey.'), (50414, 'D', 'Bacteria.'),
 (50421, 'A', 'It is kept cold.'), (50422, 'B', 'It is very sweet.'), (50423, 'C', 'It is sealed in pots.'), (50424, 'D', 'It holds little water and is acid.'),
 (50601, 'A', 'expensive'), (50602, 'B', 'linked'), (50603, 'C', 'quickly'), (50604, 'D', 'beside'),
 (50711, 'A', 'Walking in a park and along a street.'), (50712, 'B', 'Students and scientists.'), (50713, 'C', 'Memory tests and reading tests.'), (50714, 'D', 'Cities and villages.'),
 (50721, 'A', 'Students should walk faster.'), (50722, 'B', 'Cities should keep more green space.'), (50723, 'C', 'Tests should be shorter.'), (50724, 'D', 'Streets should be closed.'),
 (50811, 'A', 'make'), (50812, 'B', 'get'), (50813, 'C', 'take'), (50814, 'D', 'bring'),
 (50821, 'A', 'accustomed'), (50822, 'B', 'custom'), (50823, 'C', 'accustoming'), (50824, 'D', 'accustom'),
 (50911, 'A', 'spend'), (50912, 'B', 'spends'), (50913, 'C', 'spending'), (50914, 'D', 'spent'),
 (50921, 'A', 'began'), (50922, 'B', 'stopped'), (50923, 'C', 'refused'), (50924, 'D', 'forgot'),
 (50931, 'A', 'sad'), (50932, 'B', 'farewell'), (50933, 'C', 'daily'), (50934, 'D', 'noisy');

-- each choice to its question; a word bank to every question of its subject
INSERT INTO QuestionChoiceXref (ch_id, q_id) SELECT ch_id, ch_id / 10 FROM choice WHERE ch_id % 100 >= 10;
INSERT INTO QuestionChoiceXref (ch_id, q_id)
 SELECT c.ch_id, q.q_id FROM choice c, question q WHERE c.ch_id % 100 < 10 AND q.s_id = c.ch_id / 100;
