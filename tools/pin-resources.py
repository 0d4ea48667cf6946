#!/usr/bin/env python3
"""Writes res/values/ids.xml (each @+id that a layout declares) and res/values/public.xml: pins every resource defined under res/ to the id that the
hand-kept R classes (app R, com.fenvetix.library.R, com.fenvetix.swipercontroller.R) give it,
so that the ids aapt assigns match R.java.  Run from the project root after adding resources."""
import os, re, sys, xml.etree.ElementTree as ET

RS = ["src/main/java/com/chinamobile/schebao/R.java",
      "src/main/java/com/fenvetix/library/R.java",
      "src/main/java/com/fenvetix/swipercontroller/R.java"]
ids = {}
for path in RS:
    cls = None
    for line in open(path, encoding="utf-8"):
        m = re.search(r"public static final class (\w+)", line)
        if m:
            cls = m.group(1)
        for name, val in re.findall(r"public static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;", line):
            if cls != "styleable":
                ids.setdefault((cls, name), int(val, 0))

layout_ids = set()
for d in sorted(os.listdir("res")):
    if d.split("-")[0] in ("layout", "menu"):
        for f in os.listdir(os.path.join("res", d)):
            layout_ids |= set(re.findall(r'@\+id/(\w+)', open(os.path.join("res", d, f), encoding="utf-8").read()))
open("res/values/ids.xml", "w", encoding="utf-8").write(
    '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n'
    + "".join('    <item type="id" name="%s"/>\n' % i for i in sorted(layout_ids)) + "</resources>\n")

found = set()
for d in sorted(os.listdir("res")):
    rtype = d.split("-")[0]
    full = os.path.join("res", d)
    for f in sorted(os.listdir(full)):
        if rtype != "values":
            found.add((rtype, f.split(".")[0]))
            continue
        if f == "public.xml":
            continue
        for el in ET.parse(os.path.join(full, f)).getroot():
            tag, name = el.tag, el.get("name")
            if tag == "declare-styleable":
                for a in el.findall("attr"):
                    found.add(("attr", a.get("name")))
                continue
            if tag == "item":
                tag = el.get("type")
            tag = {"string-array": "array", "integer-array": "array"}.get(tag, tag)
            found.add((tag, name))

out, missing = [], []
for rtype, name in sorted(found):
    key = (rtype, name.replace(".", "_"))
    if key in ids:
        out.append('    <public type="%s" name="%s" id="0x%08x"/>' % (rtype, name, ids[key]))
    else:
        missing.append("%s/%s" % key)
if missing:
    print("not in any R class (left unpinned): " + ", ".join(missing), file=sys.stderr)
open("res/values/public.xml", "w", encoding="utf-8").write(
    '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' + "\n".join(out) + "\n</resources>\n")
