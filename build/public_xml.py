#!/usr/bin/env python3
"""Writes a public.xml that pins every resource the res dirs define to the id R.java gives it.

usage: public_xml.py R.java OUT_DIR RES_DIR [RES_DIR ...]
Writes OUT_DIR/values/public.xml (for aapt's last -S). Only names that R.java holds.
"""
import os
import re
import sys
import xml.etree.ElementTree as ET

FILE_TYPES = ("layout", "drawable", "anim", "menu", "mipmap", "raw", "xml", "color", "animator")
VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "style": "style",
              "array": "array", "string-array": "array", "integer-array": "array",
              "attr": "attr", "bool": "bool", "integer": "integer", "drawable": "drawable"}


def r_ids(path):
    ids, kind = {}, None
    for line in open(path, encoding="utf-8"):
        m = re.match(r"\s*public static final class (\w+)", line)
        if m:
            kind = m.group(1)
            continue
        m = re.match(r"\s*public static final int (\w+) = (\d+);", line)
        if m and kind != "styleable":
            ids[(kind, m.group(1))] = int(m.group(2))
    return ids


def defined(res_dirs):
    found = set()
    for res in res_dirs:
        for folder in sorted(os.listdir(res)):
            kind = folder.split("-")[0]
            full = os.path.join(res, folder)
            for name in sorted(os.listdir(full)):
                path = os.path.join(full, name)
                if kind in FILE_TYPES:
                    found.add((kind, name.split(".")[0]))
                if not name.endswith(".xml"):
                    continue
                text = open(path, encoding="utf-8").read()
                for rid in re.findall(r"@\+id/([\w.]+)", text):
                    found.add(("id", rid))
                if kind != "values":
                    continue
                for el in ET.fromstring(text).iter():
                    rname = el.get("name")
                    if not rname:
                        continue
                    if el.tag == "item" and el.get("type"):
                        found.add((el.get("type"), rname))
                    elif el.tag in VALUE_TAGS:
                        found.add((VALUE_TAGS[el.tag], rname))
    return found


def main():
    rjava, out = sys.argv[1], sys.argv[2]
    ids = r_ids(rjava)
    lines = ['<?xml version="1.0" encoding="utf-8"?>', "<resources>"]
    for kind, name in sorted(defined(sys.argv[3:])):
        rid = ids.get((kind, name.replace(".", "_")))
        if rid is None or name.startswith("android:"):
            continue
        if kind == "id":
            lines.append('  <item type="id" name="%s"/>' % name)
        lines.append('  <public type="%s" name="%s" id="0x%08x"/>' % (kind, name, rid))
    lines.append("</resources>")
    os.makedirs(os.path.join(out, "values"), exist_ok=True)
    with open(os.path.join(out, "values", "public.xml"), "w", encoding="utf-8") as f:
        f.write("\n".join(lines) + "\n")


if __name__ == "__main__":
    main()
