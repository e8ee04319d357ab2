#!/usr/bin/env python3
"""Android resource step of the Maven build (see README).

Unpacks each AAR's classes into the class folders, compiles src/main/res with the AARs' res by
Debian's aapt (v1) into the resource APK that Robolectric loads, writes the R classes of the app's
three packages and of every library, and com.dorrifen.BuildConfig, and compiles them with javac.

Usage: android_resources.py <build dir> <target sdk> <android jar>
"""
import hashlib
import os
import re
import shutil
import subprocess
import sys
import zipfile

APP_PACKAGE = "com.dorrifen.MenuAndroidApplication"
EXTRA_PACKAGES = ["com.dorrifen.menuwhite", "com.dorrifen"]
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
L_STAR = ("lStar", 0x01010647)  # framework attr of API 31, missing from aapt's API 29 framework

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
build, target_sdk, android_jar = sys.argv[1], sys.argv[2], sys.argv[3]
work = os.path.join(build, "android")
classes = os.path.join(build, "classes")
test_classes = os.path.join(build, "test-classes")


def read_list(name):
    path = os.path.join(work, name)
    text = open(path).read().strip() if os.path.exists(path) else ""
    return [p for p in text.split(os.pathsep) if p]


def digest(*parts):
    h = hashlib.sha1()
    for p in parts:
        h.update(p.encode())
    return h.hexdigest()


def unpack_classes(aar, dest):
    with zipfile.ZipFile(aar) as z:
        for entry in z.namelist():
            if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                jar = os.path.join(work, "jars", os.path.basename(aar) + "-" + entry.replace("/", "_"))
                os.makedirs(os.path.dirname(jar), exist_ok=True)
                with open(jar, "wb") as f:
                    f.write(z.read(entry))
                with zipfile.ZipFile(jar) as j:
                    for c in j.namelist():
                        if (c.endswith(".class") and not c.startswith("META-INF/")) or c.endswith(".kotlin_module"):
                            j.extract(c, dest)


LOCALE_DIR = re.compile(r"^values-([a-z]{2,3}(-r[A-Z]{2})?|b\+.*)(-.*)?$")


def api_level(dirname):
    m = re.search(r"-v(\d+)$", dirname)
    return int(m.group(1)) if m else 0


def rewrite_values(text, macros):
    # aapt2 syntax that aapt v1 does not read
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<attr format="[^"]*" (name="android:[^"]+")', r"<attr \1", text)
    text = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r"\1", text)
    text = re.sub(r'<dimen name="([^"]+)">(-?[\d.]+%)</dimen>', r'<item name="\1" type="fraction">\2</item>', text)
    text = re.sub(r'<dimen name="([^"]+)">(-?[\d.]+)</dimen>', r'<item name="\1" type="dimen" format="float">\2</item>', text)
    text = re.sub(r'\s*<attr name="android:%s"\s*/>' % L_STAR[0], "", text)
    text = re.sub(r'\s*<macro name="[^"]+">.*?</macro>', "", text, flags=re.S)
    return rewrite_references(text, macros)


def rewrite_references(text, macros):
    for name, value in macros.items():
        if name != "%":
            text = text.replace("@macro/" + name, value)
    return re.sub(r"@dimen/(\w+)", lambda m: ("@fraction/" if m.group(1) in macros["%"] else "@dimen/") + m.group(1), text)


def drop_redefined_formats(text, defined):
    """aapt v1 rejects a second definition of an attr with another format: inside a styleable the
    later one only refers to the first, a later top-level one goes."""
    def fix(m, in_styleable):
        tag = m.group(0)
        name, fmt = re.search(r'name="([^"]+)"', tag), re.search(r'format="([^"]*)"', tag)
        if name is None or name.group(1).startswith("android:"):
            return tag
        first = defined.setdefault(name.group(1), fmt.group(1))
        if first == fmt.group(1):
            return tag
        if not in_styleable and tag.endswith("/>"):
            return ""
        return re.sub(r'\s+format="[^"]*"', "", tag)
    attr = r'<attr\b[^>]*\bformat="[^"]*"[^>]*>'
    parts = re.split(r'(<declare-styleable\b.*?</declare-styleable>)', text, flags=re.S)
    return "".join(re.sub(attr, lambda m: fix(m, part.startswith("<declare-styleable")), part) for part in parts)


def copy_res(src, dest, macros, defined):
    for d in sorted(os.listdir(src)):
        if api_level(d) >= 30 or LOCALE_DIR.match(d):
            continue
        for f in os.listdir(os.path.join(src, d)):
            os.makedirs(os.path.join(dest, d), exist_ok=True)
            path = os.path.join(src, d, f)
            if f.endswith(".xml"):
                text = open(path, encoding="utf-8").read()
                if d.startswith("values"):
                    text = drop_redefined_formats(rewrite_values(text, macros), defined)
                else:
                    text = rewrite_references(text, macros)
                open(os.path.join(dest, d, f), "w", encoding="utf-8").write(text)
            else:
                shutil.copy(path, os.path.join(dest, d, f))


def collect_macros(res):
    """aapt2 macros by name, and under "%" the dimens written as percentages (fractions for aapt)."""
    macros = {"%": set()}
    values = os.path.join(res, "values")
    if os.path.isdir(values):
        for f in os.listdir(values):
            for name, value in re.findall(r'<macro name="([^"]+)">(.*?)</macro>', open(os.path.join(values, f), encoding="utf-8").read(), re.S):
                macros[name] = value.strip()
            macros["%"].update(re.findall(r'<dimen name="([^"]+)">-?[\d.]+%</dimen>', open(os.path.join(values, f), encoding="utf-8").read()))
    return macros


def unpack_library(aar, dest, defined):
    """Copies the AAR's res (rewritten for aapt v1), R.txt and manifest package into dest."""
    raw = dest + "-raw"
    shutil.rmtree(raw, ignore_errors=True)
    with zipfile.ZipFile(aar) as z:
        for entry in z.namelist():
            if entry.startswith("res/") or entry in ("R.txt", "AndroidManifest.xml"):
                z.extract(entry, raw)
    os.makedirs(dest, exist_ok=True)
    if os.path.isdir(os.path.join(raw, "res")):
        copy_res(os.path.join(raw, "res"), os.path.join(dest, "res"), collect_macros(os.path.join(raw, "res")), defined)
    for f in ("R.txt", "AndroidManifest.xml"):
        if os.path.exists(os.path.join(raw, f)):
            shutil.copy(os.path.join(raw, f), os.path.join(dest, f))
    shutil.rmtree(raw)


def declare_ids(res_dirs, dest):
    """aapt v1 rejects a forward @id reference: every @+id is declared up front."""
    names = set()
    for res in res_dirs:
        for root, _, files in os.walk(res):
            for f in files:
                if f.endswith(".xml"):
                    names.update(re.findall(r"@\+id/([A-Za-z0-9_.]+)", open(os.path.join(root, f), encoding="utf-8", errors="ignore").read()))
    os.makedirs(os.path.join(dest, "values"), exist_ok=True)
    with open(os.path.join(dest, "values", "declared_ids.xml"), "w") as out:
        out.write("<resources>\n")
        for n in sorted(names):
            out.write('  <item type="id" name="%s"/>\n' % n)
        out.write("</resources>\n")


def write_manifest(dest):
    text = open(os.path.join(BASE, "src/main/AndroidManifest.xml"), encoding="utf-8").read()
    text = re.sub(r"<manifest\b", '<manifest package="%s"' % APP_PACKAGE, text, count=1)
    text = re.sub(r"(<manifest\b[^>]*>)", r'\1\n    <uses-sdk android:minSdkVersion="21" android:targetSdkVersion="%s"/>' % target_sdk, text, count=1)
    open(dest, "w", encoding="utf-8").write(text)


def parse_symbols(path):
    """R.txt lines: 'int type name 0x..', 'int[] styleable Name { 0x.., .. }' and, after each array,
    'int styleable Name_attr index'. Returns {(type, name): (java type, value, owning array)}."""
    values, array = {}, None
    for line in open(path):
        parts = line.split(None, 3)
        if len(parts) == 4:
            if parts[0] == "int[]":
                array = parts[2]
            owner = array if parts[1] == "styleable" and parts[0] == "int" else None
            values[(parts[1], parts[2])] = (parts[0], parts[3].strip(), owner)
    return values


def hex_ids(value):
    return [int(x, 16) for x in re.findall(r"0x[0-9a-fA-F]+", value)]


def library_r(package, lib, app):
    arrays = {}
    for (rtype, name), (jtype, _, _) in lib.items():
        if jtype == "int[]":
            found = app.get((rtype, name))
            ids = hex_ids(found[1]) if found else []
            if ("styleable", "%s_android_%s" % (name, L_STAR[0])) in lib and \
                    ("styleable", "%s_android_%s" % (name, L_STAR[0])) not in app:
                ids = sorted(ids + [L_STAR[1]])
            arrays[name] = ids
    by_type = {}
    for (rtype, name), (jtype, value, owner) in lib.items():
        by_type.setdefault(rtype, []).append((name, jtype, owner))
    lines = ["package %s;" % package, "", "public final class R {"]
    for rtype in sorted(by_type):
        lines.append("  public static final class %s {" % rtype)
        for name, jtype, owner in sorted(by_type[rtype]):
            if jtype == "int[]":
                lines.append("    public static int[] %s = { %s };" % (name, ", ".join("0x%08x" % i for i in arrays[name])))
                continue
            value = "0"
            found = app.get((rtype, name))
            if owner is not None:
                if name.endswith("_android_" + L_STAR[0]) and found is None:
                    value = str(arrays[owner].index(L_STAR[1]))
                elif found is not None:
                    app_ids = hex_ids(app.get(("styleable", found[2]), ("", "", None))[1])
                    attr_id = app_ids[int(found[1])] if int(found[1]) < len(app_ids) else None
                    if attr_id in arrays.get(owner, []):
                        value = str(arrays[owner].index(attr_id))
            elif found is not None:
                value = found[1]
            lines.append("    public static int %s = %s;" % (name, value))
        lines.append("  }")
    lines.append("}")
    return "\n".join(lines) + "\n"


def main():
    os.makedirs(work, exist_ok=True)
    main_aars, test_aars = read_list("main-aars.txt"), read_list("test-aars.txt")
    libs = os.path.join(work, "aars")
    stamp_file = os.path.join(work, "aars.stamp")
    stamp = digest(*(main_aars + ["|"] + test_aars + [open(__file__).read()]))
    if not os.path.exists(stamp_file) or open(stamp_file).read() != stamp:
        for d in (classes, test_classes, libs, os.path.join(work, "jars")):
            shutil.rmtree(d, ignore_errors=True)
        defined = {}
        for i, aar in enumerate(main_aars):
            unpack_classes(aar, classes)
            unpack_library(aar, os.path.join(libs, "%03d-%s" % (i, os.path.basename(aar)[:-4])), defined)
        for aar in test_aars:
            unpack_classes(aar, test_classes)
        open(stamp_file, "w").write(stamp)

    lib_dirs = [os.path.join(libs, d) for d in sorted(os.listdir(libs))]
    res_dirs = [os.path.join(BASE, "src/main/res")] + [os.path.join(d, "res") for d in lib_dirs if os.path.isdir(os.path.join(d, "res"))]
    ids_dir = os.path.join(work, "declared-ids")
    declare_ids(res_dirs, ids_dir)
    manifest = os.path.join(work, "AndroidManifest.xml")
    write_manifest(manifest)
    gen = os.path.join(build, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    symbols_dir = os.path.join(work, "symbols")
    os.makedirs(symbols_dir, exist_ok=True)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", manifest, "-I", FRAMEWORK]
    for res in res_dirs + [ids_dir] + [r for r in os.environ.get("EXTRA_RES", "").split(":") if r]:
        cmd += ["-S", res]
    assets = os.path.join(BASE, "src/main/assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    cmd += ["--min-sdk-version", "21", "--target-sdk-version", target_sdk,
            "--custom-package", APP_PACKAGE, "--extra-packages", ":".join(EXTRA_PACKAGES),
            "-J", gen, "--output-text-symbols", symbols_dir, "-F", os.path.join(work, "resources.apk")]
    if subprocess.call(cmd) != 0:
        sys.exit("aapt failed")

    app = parse_symbols(os.path.join(symbols_dir, "R.txt"))
    own = set([APP_PACKAGE] + EXTRA_PACKAGES)
    for d in lib_dirs:
        rtxt, man = os.path.join(d, "R.txt"), os.path.join(d, "AndroidManifest.xml")
        if not os.path.exists(rtxt) or os.path.getsize(rtxt) == 0 or not os.path.exists(man):
            continue
        package = re.search(r'package="([^"]+)"', open(man, encoding="utf-8").read()).group(1)
        if package in own:
            continue
        out = os.path.join(gen, package.replace(".", "/"), "R.java")
        os.makedirs(os.path.dirname(out), exist_ok=True)
        open(out, "w").write(library_r(package, parse_symbols(rtxt), app))

    config = os.path.join(gen, "com/dorrifen/BuildConfig.java")
    open(config, "w").write(
        "package com.dorrifen;\n\npublic final class BuildConfig {\n"
        "  public static final boolean DEBUG = false;\n"
        '  public static final String APPLICATION_ID = "%s";\n'
        "  public static final boolean ACCESSIBILITY_LOCATORS_ENABLED = false;\n}\n" % APP_PACKAGE)

    sources = [os.path.join(r, f) for r, _, fs in os.walk(gen) for f in fs if f.endswith(".java")]
    javac = os.path.join(os.environ["JAVA_HOME"], "bin", "javac") if "JAVA_HOME" in os.environ else "javac"
    listing = os.path.join(work, "r-sources.txt")
    open(listing, "w").write("\n".join(sources))
    if subprocess.call([javac, "-nowarn", "-encoding", "UTF-8", "--release", "17", "-cp", android_jar,
                        "-d", classes, "@" + listing]) != 0:
        sys.exit("javac of R failed")


main()
