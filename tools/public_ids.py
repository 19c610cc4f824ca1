#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml (and ids.xml) so that aapt gives every resource that
res/ defines the number that R.java holds for it. Run from the project root after adding resources."""
import os, re, sys

RES = "src/main/res"
R_JAVA = "src/main/java/com/velberia/ppowerword/R.java"
r = {}
kind = None
for line in open(R_JAVA, encoding="utf-8"):
    m = re.match(r"\s*public static final class (\w+)", line)
    if m:
        kind = m.group(1)
        continue
    m = re.match(r"\s*public static final int (\w+) = (\d+);", line)
    if m and kind != "styleable":
        r[(kind, m.group(1))] = int(m.group(2))

defined, ids = set(), set()
for folder in sorted(os.listdir(RES)):
    base = folder.split("-")[0]
    for name in sorted(os.listdir(os.path.join(RES, folder))):
        path = os.path.join(RES, folder, name)
        text = open(path, encoding="utf-8", errors="ignore").read() if name.endswith(".xml") else ""
        ids.update(re.findall(r'@\+id/(\w+)', text))
        if base != "values":
            defined.add((base, name.split(".")[0]))
            continue
        if name in ("public.xml", "ids.xml"):
            continue
        for tag, n in re.findall(r'<(string|color|dimen|integer|style|attr|item type="id"|string-array|array)\s+name="([\w.]+)"', text):
            t = {"item type=\"id\"": "id", "string-array": "array"}.get(tag, tag)
            defined.add((t, n.replace(".", "_")))
defined.update(("id", i) for i in ids)
missing = sorted(d for d in defined if d not in r and d[0] != "array")
if missing:
    print("not in R.java (left without a fixed id):", missing, file=sys.stderr)
with open(os.path.join(RES, "values", "ids.xml"), "w", encoding="utf-8") as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for i in sorted(i for i in ids if ("id", i) in r):
        f.write(f'    <item type="id" name="{i}"/>\n')
    f.write("</resources>\n")
with open(os.path.join(RES, "values", "public.xml"), "w", encoding="utf-8") as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for t, n in sorted(defined, key=lambda d: r.get(d, 0)):
        if (t, n) in r:
            f.write(f'    <public type="{t}" name="{n}" id="0x{r[(t, n)]:08x}"/>\n')
    f.write("</resources>\n")
