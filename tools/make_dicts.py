#!/usr/bin/env python3
"""Writes the app's dictionary data (python3, standard library only; run from the project root).

- src/main/assets/ec/, ce/, xgn1/: built-in dictionaries as AssetsDicInfo reads them.
- stubs/server/data/dict/*.zip: downloadable dictionaries (a zip of the raw files FileDicInfo reads).
- stubs/server/data/dict/cide.v00: a voice dictionary as VoiceEngine reads it.
The file formats are described in KSearchEngine.java and VoiceEngine.java.
"""
import gzip
import io
import math
import os
import struct
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
ASSETS = os.path.join(ROOT, "src", "main", "assets")
SERVED = os.path.join(ROOT, "stubs", "server", "data", "dict")


def forms(ing="", pl="", past="", pp="", third="", comp="", sup="", base=""):
    """A ':' line: -ing|plural|past|past participle|third person|comparative|superlative|base."""
    fields = [ing, pl, past, pp, third, comp, sup, base]
    while fields[-1] == "":
        fields.pop()
    assert len(fields) >= 2  # every built-in word has its first two forms
    return ":" + "|".join(fields)


def ec(sym, form, *senses):
    """An EC entry: phonetics (en|us), word forms or None, then (part of speech, meaning) pairs."""
    lines = ["%" + sym] + ([form] if form else [])
    for pos, mean in senses:
        lines += ["^" + pos, "\\" + mean]
    return lines


EC = {
    "able": ec("ˈeɪbl|ˈeɪbəl", forms(comp="abler", sup="ablest"), ("adj.", "能够的；有能力的")),
    "apple": ec("ˈæpl|ˈæpəl", forms(pl="apples"), ("n.", "苹果；苹果树")),
    "book": ec("bʊk|bʊk", forms("booking", "books", "booked", "booked", "books"),
               ("n.", "书；书籍"), ("v.", "预订；预约")),
    "bright": ec("braɪt|braɪt", forms(comp="brighter", sup="brightest"), ("adj.", "明亮的；聪明的")),
    "child": ec("tʃaɪld|tʃaɪld", forms(pl="children"), ("n.", "孩子；儿童")),
    "clear": ec("klɪə(r)|klɪr", forms("clearing", "", "cleared", "cleared", "clears", "clearer", "clearest"),
                ("adj.", "清楚的；晴朗的"), ("v.", "清除；清理")),
    "dictionary": ec("ˈdɪkʃənri|ˈdɪkʃəneri", forms(pl="dictionaries"), ("n.", "词典；字典")),
    "easy": ec("ˈiːzi|ˈizi", forms(comp="easier", sup="easiest"), ("adj.", "容易的；安逸的"), ("adv.", "容易地")),
    "friend": ec("frend|frɛnd", forms(pl="friends"), ("n.", "朋友；友人")),
    "garden": ec("ˈɡɑːdn|ˈɡɑrdn", forms("gardening", "gardens", "gardened", "gardened", "gardens"),
                 ("n.", "花园；菜园"), ("v.", "从事园艺")),
    "happy": ec("ˈhæpi|ˈhæpi", forms(comp="happier", sup="happiest"), ("adj.", "快乐的；幸福的")),
    "heart": ec("hɑːt|hɑrt", forms(pl="hearts"), ("n.", "心；心脏；中心")),
    "house": ec("haʊs|haʊs", forms(pl="houses"), ("n.", "房屋；住宅")),
    "light": ec("laɪt|laɪt", forms("lighting", "lights", "lit", "lit", "lights", "lighter", "lightest"),
                ("n.", "光；灯"), ("adj.", "明亮的；轻的"), ("v.", "点燃；照亮")),
    "music": ec("ˈmjuːzɪk|ˈmjuzɪk", None, ("n.", "音乐；乐曲")),
    "open": ec("ˈəʊpən|ˈoʊpən", forms("opening", "", "opened", "opened", "opens"),
               ("adj.", "开着的；公开的"), ("v.", "打开；开始")),
    "quick": ec("kwɪk|kwɪk", forms(comp="quicker", sup="quickest"), ("adj.", "快的；迅速的")),
    "read": ec("riːd|rid", forms("reading", "", "read", "read", "reads"), ("v.", "读；阅读")),
    "run": ec("rʌn|rʌn", forms("running", "runs", "ran", "run", "runs"), ("v.", "跑；运行"), ("n.", "跑步")),
    "study": ec("ˈstʌdi|ˈstʌdi", forms("studying", "studies", "studied", "studied", "studies"),
                ("v.", "学习；研究"), ("n.", "学习；书房")),
    # '@' starts a derived word, read by the derived-words card
    "teach": ec("tiːtʃ|titʃ", forms("teaching", "", "taught", "taught", "teaches"), ("v.", "教；讲授"))
             + ["@teacher", "^n.", "\\教师；老师"],
    "wardrobe": ec("ˈwɔːdrəʊb|ˈwɔrdroʊb", forms(pl="wardrobes"), ("n.", "衣柜；全部服装")),
    "water": ec("ˈwɔːtə(r)|ˈwɔtər", forms("watering", "waters", "watered", "watered", "waters"),
                ("n.", "水"), ("v.", "浇水")),
    "world": ec("wɜːld|wɝld", forms(pl="worlds"), ("n.", "世界；地球")),
}

# Chinese-English: one pinyin field on the '%' line
CE = {
    "苹果": ["%píng guǒ", "^n.", "\\apple"],
    "书": ["%shū", "^n.", "\\book"],
    "水": ["%shuǐ", "^n.", "\\water"],
    "朋友": ["%péng you", "^n.", "\\friend"],
    "学习": ["%xué xí", "^v.", "\\study; learn"],
    "音乐": ["%yīn yuè", "^n.", "\\music"],
    "世界": ["%shì jiè", "^n.", "\\world"],
}

XGN1 = {
    "marxist": ec("ˈmɑːksɪst|ˈmɑrksɪst", forms(pl="marxists"), ("n.", "马克思主义者"), ("adj.", "马克思主义的")),
    "wardrobe": EC["wardrobe"],
    "window": ec("ˈwɪndəʊ|ˈwɪndoʊ", forms(pl="windows"), ("n.", "窗户；窗口")),
}

# example sentences: '*' English, '|' Chinese
EC_LJ = {
    "apple": ["*An apple a day keeps the doctor away.", "|一天一苹果，医生远离我。",
              "*She cut the apple in half.", "|她把苹果切成两半。"],
    "book": ["*I am reading a book about birds.", "|我在读一本关于鸟的书。",
             "*Did you book a table?", "|你订桌了吗？"],
    "happy": ["*We are happy to see you.", "|见到你我们很高兴。"],
    "read": ["*She likes to read before bed.", "|她喜欢睡前读书。"],
    "water": ["*Could I have a glass of water?", "|能给我一杯水吗？"],
}


def tongfan(pos, mean, syn, ant):
    """'>' synonyms follow, '<' antonyms follow; '^' group, '\\' meaning, '&' words split by ';'."""
    return [">", "^" + pos, "\\" + mean, "&" + syn, "<", "^" + pos, "\\" + mean, "&" + ant]


TONGFAN = {
    "bright": tongfan("adj.", "明亮的", "shining;brilliant", "dark;dim"),
    "easy": tongfan("adj.", "容易的", "simple;effortless", "hard;difficult"),
    "happy": tongfan("adj.", "快乐的", "glad;cheerful;joyful", "sad;unhappy"),
    "open": tongfan("v.", "打开", "unlock;unfold", "close;shut"),
    "quick": tongfan("adj.", "快的", "fast;rapid;swift", "slow"),
}

# English-English: '^' part of speech, '\' definition, '*' example
EE = {
    "apple": ["^noun", "\\a round fruit with red, green or yellow skin", "*an apple tree"],
    "book": ["^noun", "\\a set of printed pages fastened together inside a cover", "*a book about cooking",
             "^verb", "\\to arrange to have a seat, room, etc. at a later time", "*book a flight"],
    "happy": ["^adjective", "\\feeling or showing pleasure", "*a happy smile"],
    "light": ["^noun", "\\the energy from the sun or a lamp that lets you see", "*bright light",
              "^adjective", "\\not heavy", "*a light bag"],
    "water": ["^noun", "\\the clear liquid that falls as rain and fills rivers and seas", "*a glass of water"],
}

# roots: '$' type, '#' root, '\' its meaning, '^' word class, '@' word, '*' how it is built
CIGEN = {
    "dictionary": ["$词根", "#dict", "\\说，言", "^名词", "@dictionary 词典", "*<b>dict</b>+ion+ary",
                   "@dictation 听写", "*<b>dict</b>+ation", "^动词", "@predict 预言", "*pre+<b>dict</b>",
                   "^形容词", "@dictatorial 独裁的", "*<b>dict</b>+ator+ial"],
    "teacher": ["$后缀", "#-er", "\\做……的人", "^名词", "@teacher 教师", "*teach+<b>er</b>",
                "@reader 读者", "*read+<b>er</b>"],
    "unhappy": ["$前缀", "#un-", "\\不，非", "^形容词", "@unhappy 不快乐的", "*<b>un</b>+happy",
                "@unclear 不清楚的", "*<b>un</b>+clear"],
}

# phrases: '=' phrase, '\' meaning, '*' English, '|' Chinese
CIZU = {
    "book": ["=book in", "\\登记；办理入住手续", "*We booked in at the hotel.", "|我们在旅馆办了入住手续。",
             "=by the book", "\\按规矩；照章办事", "*He always does things by the book.", "|他做事总是按规矩来。"],
    "light": ["=light up", "\\照亮；点亮", "*Fireworks lit up the sky.", "|烟花照亮了天空。"],
    "open": ["=open up", "\\开门；开放", "*The shop opens up at nine.", "|商店九点开门。"],
    "read": ["=read out", "\\朗读；宣读", "*Please read out the names.", "|请把名字念出来。"],
    "run": ["=run out of", "\\用完；耗尽", "*We have run out of milk.", "|我们的牛奶喝完了。"],
}

# wiki: '^' group, '\' definition, '*' English, '|' Chinese
WIKI = {
    "apple": ["^n.", "\\苹果：蔷薇科苹果属的落叶乔木及其果实。",
              "*The apple tree was one of the earliest trees to be cultivated.", "|苹果树是最早被栽培的树木之一。"],
    "music": ["^n.", "\\音乐：以有组织的声音表达情感的艺术。",
              "*Music is found in every known culture.", "|每一种已知的文化中都有音乐。"],
    "water": ["^n.", "\\水：由氢和氧组成的化合物，化学式H2O。",
              "*Water covers about 71% of the Earth's surface.", "|水覆盖了地球表面约71%。"],
    "world": ["^n.", "\\世界：地球及其上的全部人类社会。",
              "*The world population passed eight billion in 2022.", "|世界人口在2022年超过了八十亿。"],
}


def u16(text):
    return text.encode("utf-16-be")


def dict_files(name, lang, entries, block_size):
    """The files of one dictionary, raw: {file name: bytes}; text is UTF-16BE, numbers big-endian."""
    words = sorted(entries, key=str.lower)  # Java's String.CASE_INSENSITIVE_ORDER for these words
    assert all("," not in w for w in words)
    blocks = [words[i:i + block_size] for i in range(0, len(words), block_size)]
    files = {
        "info.txt": u16("%d%s|V1.0|1|%d|0" % (lang, name, lang)),
        "count.idx": b"".join(struct.pack(">i", len(b)) for b in blocks),
        "index.lix": u16(",".join(b[0] for b in blocks)),
    }
    for n, block in enumerate(blocks):
        offsets, text = [], ""
        for w in block:
            offsets.append(len(text))
            text += "\n".join(entries[w])
        assert len(text) < 65536
        files["%d.idx" % n] = b"".join(struct.pack(">H", o) for o in offsets)
        files["%d.lix" % n] = u16(",".join(block))
        files["%d.dix" % n] = u16(text)
    return files


def write_assets(folder, files):
    path = os.path.join(ASSETS, folder)
    os.makedirs(path, exist_ok=True)
    for old in os.listdir(path):
        os.remove(os.path.join(path, old))
    for fname, data in files.items():
        if fname.endswith(".lix") or fname.endswith(".dix"):
            data = gzip.compress(data, mtime=0)
        with open(os.path.join(path, fname), "wb") as f:
            f.write(data)


def write_zip(fname, files):
    buf = io.BytesIO()
    with zipfile.ZipFile(buf, "w") as z:
        for name, data in files.items():
            info = zipfile.ZipInfo(name, date_time=(1980, 1, 1, 0, 0, 0))
            info.compress_type = zipfile.ZIP_DEFLATED
            z.writestr(info, data)
    with open(os.path.join(SERVED, fname), "wb") as f:
        f.write(buf.getvalue())


def wav(freq, seconds=0.3, rate=8000):
    """A mono 8-bit WAV of a sine tone with short fades."""
    n = int(rate * seconds)
    fade = rate // 50
    samples = bytes(
        int(128 + 90 * min(1.0, i / fade, (n - i) / fade) * math.sin(2 * math.pi * freq * i / rate))
        for i in range(n))
    fmt = struct.pack("<4sIHHIIHH", b"fmt ", 16, 1, 1, rate, rate, 1, 8)
    data = struct.pack("<4sI", b"data", n) + samples
    return struct.pack("<4sI4s", b"RIFF", 4 + len(fmt) + len(data), b"WAVE") + fmt + data


def write_voice(fname, words):
    """VoiceEngine's format: "PWMV", int32 count, records (level, word length, word, offset, length), clips."""
    clips = []
    for i, word in enumerate(sorted(words)):
        clips.append((1, word, wav(330 + 60 * i)))  # British
        clips.append((2, word, wav(440 + 60 * i)))  # American
    head = 8 + sum(1 + 1 + len(w.encode()) + 8 for _, w, _ in clips)
    records, body = b"", b""
    for level, word, clip in clips:
        w = word.encode()
        records += struct.pack(">BB", level, len(w)) + w + struct.pack(">ii", head + len(body), len(clip))
        body += clip
    with open(os.path.join(SERVED, fname), "wb") as f:
        f.write(b"PWMV" + struct.pack(">i", len(clips)) + records + body)


def main():
    write_assets("ec", dict_files("EC", 0, EC, 9))
    write_assets("ce", dict_files("CE", 1, CE, 9))
    write_assets("xgn1", dict_files("XGN1", 0, XGN1, 9))
    os.makedirs(SERVED, exist_ok=True)
    write_zip("eclj.zip", dict_files("EC_LJ", 0, EC_LJ, 9))
    write_zip("tongfan.zip", dict_files("TONGFAN", 0, TONGFAN, 9))
    write_zip("ee.zip", dict_files("EE", 0, EE, 9))
    write_zip("cigen.zip", dict_files("CIGEN", 0, CIGEN, 9))
    write_zip("cizu.zip", dict_files("CIZU", 0, CIZU, 9))
    write_zip("wiki.zip", dict_files("WIKI", 0, WIKI, 9))
    write_voice("cide.v00", ["apple", "book", "marxist", "wardrobe"])


if __name__ == "__main__":
    main()
