#!/usr/bin/env python3
"""Build step that Maven runs in generate-sources (pom.xml, exec-maven-plugin).

1. Unpacks the classes of every AAR that Maven resolved (target/aar-main.txt, target/aar-test.txt,
   written by maven-dependency-plugin) into target/classes, test-only ones into target/test-classes.
2. Links each source file of src/main/java into target/app-src, but those that build/excluded.txt
   names (all of them with argument "true") and the first commit's R pieces, which aapt replaces.
3. Compiles src/main/res with the libraries' res through Debian's aapt into target/resources.ap_,
   writes the app's R and each library's R (from its R.txt, with aapt's values) into
   target/generated-sources/r.
4. Writes Robolectric's test_config.properties, which points it at the manifest and the resources.
"""
import os, re, shutil, subprocess, sys, zipfile

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(BASE, "target")
APP_PKG = "com.obnotec.zliot"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
R_PIECE = re.compile(r"^R(\.\d+)?\.java$")


def read_paths(name):
    p = os.path.join(T, name)
    if not os.path.exists(p):
        return []
    return [x for x in open(p).read().strip().split(os.pathsep) if x.endswith(".aar")]


# Libraries still built against the old support library (AGP's Jetifier maps them on Android).
JETIFY = {"refresh-layout-kernel"}
SUPPORT_TO_ANDROIDX = [
    ("android/support/annotation/", "androidx/annotation/"),
    ("android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout"),
    ("android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout"),
    ("android/support/v4/content/", "androidx/core/content/"),
    ("android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"),
    ("android/support/v4/view/", "androidx/core/view/"),
    ("android/support/v4/widget/", "androidx/core/widget/"),
    ("android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"),
]


def jetify(data):
    """Rewrites support-library names in a class file's constant pool to their AndroidX names."""
    out = bytearray(data[:10])
    count = int.from_bytes(data[8:10], "big")
    i, pos = 1, 10
    sizes = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}
    while i < count:
        tag = data[pos]
        if tag == 1:
            n = int.from_bytes(data[pos + 1:pos + 3], "big")
            text = data[pos + 3:pos + 3 + n]
            for old, new in SUPPORT_TO_ANDROIDX:
                text = text.replace(old.encode(), new.encode())
            out += bytes([1]) + len(text).to_bytes(2, "big") + text
            pos += 3 + n
        else:
            out += data[pos:pos + 1 + sizes[tag]]
            pos += 1 + sizes[tag]
        i += 2 if tag in (5, 6) else 1
    return bytes(out + data[pos:])


def unpack_classes(aar, out):
    jet = any(os.path.basename(aar).startswith(j) for j in JETIFY)
    with zipfile.ZipFile(aar) as z:
        for entry in z.namelist():
            if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                with z.open(entry) as f, zipfile.ZipFile(f) as jar:
                    for n in jar.namelist():
                        if n.endswith("/") or n.upper().startswith("META-INF/MANIFEST") \
                                or re.match(r"META-INF/.*\.(SF|RSA|DSA|EC)$", n, re.I):
                            continue
                        if jet and n.endswith(".class"):
                            dest = os.path.join(out, n)
                            os.makedirs(os.path.dirname(dest), exist_ok=True)
                            open(dest, "wb").write(jetify(jar.read(n)))
                        else:
                            jar.extract(n, out)


def rewrite_res(text, rel, macros):
    in_values = rel.split(os.sep)[0].startswith("values")
    if in_values:
        text = re.sub(r"<id\s+name=", "<item type=\"id\" name=", text)
        text = re.sub(r"(<item type=\"id\" name=\"[^\"]*\")\s*/>", r"\1/>", text)
        text = re.sub(r"(<attr\s+name=\"android:[^\"]+\")\s+format=\"[^\"]*\"", r"\1", text)
        text = re.sub(r"<attr\s+format=\"[^\"]*\"\s+(name=\"android:[^\"]+\")", r"<attr \1", text)
        text = text.replace("<attr name=\"android:lStar\"/>", "<attr name=\"android_lStar\" format=\"float\"/>")
        text = re.sub(r"<dimen\s+name=\"([^\"]+)\">([^<]*%)</dimen>",
                      r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
        text = re.sub(r"<macro\s+name=\"[^\"]+\">[^<]*</macro>", "", text)
    else:
        text = re.sub(r"\"@id/", "\"@+id/", text)
    if "android:lStar=" in text:
        text = text.replace("android:lStar=", "app:lStar=")
        if "xmlns:app=" not in text:
            text = re.sub(r"(<selector|<[a-zA-Z-]+)(\s)", r'\1 xmlns:app="http://schemas.android.com/apk/res-auto"\2', text, count=1)
    text = re.sub(r"@android:color/system_[a-z0-9_]+", "#FF808080", text)
    if "@macro/" in text:
        for _ in range(5):
            text = re.sub(r"@macro/([A-Za-z0-9_.]+)", lambda m: macros.get(m.group(1), m.group(0)), text)
    return text


def copy_res(aar, out):
    with zipfile.ZipFile(aar) as z:
        names = [n for n in z.namelist() if n.startswith("res/") and not n.endswith("/")]
        if not names:
            return False
        macros = {}
        for n in names:
            if n.endswith(".xml") and n.split("/")[1].startswith("values"):
                for m in re.finditer(r"<macro\s+name=\"([^\"]+)\">([^<]*)</macro>", z.read(n).decode("utf-8")):
                    macros[m.group(1)] = m.group(2).strip()
        for n in names:
            dest = os.path.join(out, n[4:])
            os.makedirs(os.path.dirname(dest), exist_ok=True)
            data = z.read(n)
            if n.endswith(".xml"):
                data = rewrite_res(data.decode("utf-8"), os.path.relpath(dest, out), macros).encode("utf-8")
            open(dest, "wb").write(data)
    return True


def aar_info(aar):
    with zipfile.ZipFile(aar) as z:
        names = z.namelist()
        manifest = z.read("AndroidManifest.xml").decode("utf-8") if "AndroidManifest.xml" in names else ""
        rtxt = z.read("R.txt").decode("utf-8") if "R.txt" in names else ""
    m = re.search(r"package=\"([^\"]+)\"", manifest)
    return (m.group(1) if m else None), rtxt


def link_sources(all_files):
    src = os.path.join(BASE, "src", "main", "java")
    out = os.path.join(T, "app-src")
    shutil.rmtree(out, ignore_errors=True)
    excluded = set()
    if not all_files:
        for line in open(os.path.join(BASE, "build", "excluded.txt")):
            line = line.strip()
            if line and not line.startswith("#"):
                excluded.add(line)
    root_pkg = os.path.join(src, *APP_PKG.split("."))
    for d, _, files in os.walk(src):
        for f in files:
            p = os.path.join(d, f)
            rel = os.path.relpath(p, BASE)
            if not f.endswith((".kt", ".java")) or rel in excluded:
                continue
            if d == root_pkg and R_PIECE.match(f):
                continue
            dest = os.path.join(out, os.path.relpath(p, src))
            os.makedirs(os.path.dirname(dest), exist_ok=True)
            os.symlink(p, dest)


def parse_symbols(text):
    sym = {}
    for line in text.splitlines():
        m = re.match(r"(int\[\]|int) (\w+) (\w+) (.*)$", line.strip())
        if m:
            sym[(m.group(2), m.group(3))] = (m.group(1), m.group(4))
    return sym


def write_lib_r(pkg, rtxt, app_sym, gen):
    by_type = {}
    for line in rtxt.splitlines():
        m = re.match(r"(int\[\]|int) (\w+) (\w+) (.*)$", line.strip())
        if not m:
            continue
        kind, typ, name, val = m.groups()
        kind, val = app_sym.get((typ, name), (kind, val))
        by_type.setdefault(typ, []).append((kind, name, val))
    lines = ["package %s;" % pkg, "", "public final class R {"]
    for typ in sorted(by_type):
        lines.append("  public static final class %s {" % typ)
        for kind, name, val in by_type[typ]:
            lines.append("    public static %s %s = %s;" % (kind, name, val))
        lines.append("  }")
    lines.append("}")
    d = os.path.join(gen, *pkg.split("."))
    os.makedirs(d, exist_ok=True)
    open(os.path.join(d, "R.java"), "w").write("\n".join(lines) + "\n")


def main():
    all_files = len(sys.argv) > 1 and sys.argv[1] == "true"
    main_aars = read_paths("aar-main.txt")
    test_aars = [a for a in read_paths("aar-test.txt") if a not in main_aars]
    stamps = os.path.join(T, "aar-stamps")
    os.makedirs(stamps, exist_ok=True)
    res_dirs, libs = [], []
    for aars, out in ((main_aars, os.path.join(T, "classes")), (test_aars, os.path.join(T, "test-classes"))):
        for aar in aars:
            key = os.path.basename(aar)[:-4]
            stamp = os.path.join(stamps, key + ("" if out.endswith("classes") and "test" not in out else ".test"))
            res_out = os.path.join(T, "lib-res", key)
            if not os.path.exists(stamp) or not os.path.exists(out):
                unpack_classes(aar, out)
                shutil.rmtree(res_out, ignore_errors=True)
                if copy_res(aar, res_out):
                    open(res_out + ".has", "w").close()
                open(stamp, "w").close()
            if os.path.exists(res_out + ".has") and aars is main_aars:
                res_dirs.append(res_out)
            pkg, rtxt = aar_info(aar)
            if pkg and rtxt and pkg != APP_PKG:
                libs.append((pkg, rtxt))

    link_sources(all_files)

    gen = os.path.join(T, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    sym_dir = os.path.join(T, "r-symbols")
    os.makedirs(sym_dir, exist_ok=True)
    manifest = os.path.join(BASE, "src", "main", "AndroidManifest.xml")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--non-constant-id",
           "-M", manifest, "-I", FRAMEWORK, "-F", os.path.join(T, "resources.ap_"),
           "-J", gen, "--output-text-symbols", sym_dir]
    app_res = os.path.join(BASE, "src", "main", "res")
    if os.path.isdir(app_res):
        cmd += ["-S", app_res]
    for d in res_dirs:
        cmd += ["-S", d]
    assets = os.path.join(BASE, "src", "main", "assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode != 0:
        sys.stderr.write(r.stdout + r.stderr)
        sys.exit("aapt failed")
    app_sym = parse_symbols(open(os.path.join(sym_dir, "R.txt")).read())
    done = {APP_PKG}
    for pkg, rtxt in libs:
        if pkg not in done:
            done.add(pkg)
            write_lib_r(pkg, rtxt, app_sym, gen)

    cfg_dir = os.path.join(T, "test-classes", "com", "android", "tools")
    os.makedirs(cfg_dir, exist_ok=True)
    with open(os.path.join(cfg_dir, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\n" % manifest)
        f.write("android_resource_apk=%s\n" % os.path.join(T, "resources.ap_"))
        f.write("android_custom_package=%s\n" % APP_PKG)


if __name__ == "__main__":
    main()
