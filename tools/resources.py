#!/usr/bin/env python3
"""The build's resource and source step (run by app.pom.xml at generate-sources).

1. Stages the sources that tools/sources.txt names into target/selected-sources (symlinks; Java files copied).
2. Links src/main/res and every AAR's res with Debian's aapt against the framework resources of
   android-all 14 (API 34; aapt v1 cannot read API 35's), after a sanitizer that turns what aapt v1
   does not know (navigation dirs, <macro>, <id/>, fractions in <dimen>, forward @id refs) into what it does.
3. Writes the app's R, one R per library package (only the names of that library's R.txt), the
   resources apk (assets: src/main/assets and PDF.js from target/pdfjs) and test_config.properties for Robolectric.
"""
import fnmatch, glob, os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, "target")
AARS = os.path.join(ROOT, "android-libs", "target", "aars")
JAVA = os.path.join(ROOT, "src", "main", "java")


def stage_sources():
    rules = [l.strip() for l in open(os.path.join(ROOT, "tools", "sources.txt")) if l.strip() and not l.startswith("#")]
    out = os.path.join(T, "selected-sources")
    shutil.rmtree(out, ignore_errors=True)
    n = 0
    for dp, dn, fn in os.walk(JAVA):
        for f in fn:
            rel = os.path.relpath(os.path.join(dp, f), JAVA)
            keep = False
            for r in rules:
                if fnmatch.fnmatch(rel, r.lstrip("!")):
                    keep = not r.startswith("!")
            if keep:
                dest = os.path.join(out, rel)
                os.makedirs(os.path.dirname(dest), exist_ok=True)
                if f.endswith(".java"):
                    # a copy: javac would otherwise also find the file under its real path (duplicate class)
                    shutil.copy2(os.path.join(dp, f), dest)
                else:
                    os.symlink(os.path.join(dp, f), dest)
                n += 1
    print("sources staged:", n)


def framework_apk():
    """resources.arsc + AndroidManifest.xml of android-all 14, stored (not deflated), for aapt's -I."""
    apk = os.path.join(T, "framework", "framework-res-34.apk")
    if not os.path.exists(apk):
        jar = glob.glob(os.path.join(T, "framework", "android-all-*.jar"))[0]
        with zipfile.ZipFile(jar) as z, zipfile.ZipFile(apk + ".tmp", "w", zipfile.ZIP_STORED) as o:
            for n in ("resources.arsc", "AndroidManifest.xml"):
                o.writestr(n, z.read(n))
        os.rename(apk + ".tmp", apk)
    return apk


def sanitize(src, dest, app=False):
    macros = {}
    for f in glob.glob(os.path.join(src, "values*", "*.xml")):
        for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', open(f, encoding="utf-8").read()):
            macros[m.group(1)] = m.group(2).strip()
    for dp, dn, fn in os.walk(src):
        rel = os.path.relpath(dp, src)
        if app and rel.startswith("navigation"):
            rel = "xml" + rel[len("navigation"):]
        for f in fn:
            data = open(os.path.join(dp, f), "rb").read()
            if f.endswith(".xml"):
                s = data.decode("utf-8")
                s = s.replace("@navigation/", "@xml/")
                s = re.sub(r"@macro/([\w.]+)", lambda m: macros[m.group(1)], s)
                if rel.startswith("values"):
                    s = re.sub(r'<macro name="[^"]+">[^<]*</macro>', "", s)
                    s = re.sub(r'<id name="([^"]+)"\s*/>', r'<item name="\1" type="id"/>', s)
                    s = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item name="\1" type="id"/>', s)
                    s = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"\s*/>', r'<attr name="\1"/>', s)
                    s = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"\s*/>', r'<attr name="\1"/>', s)
                    s = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>',
                               r'<item name="\1" type="dimen" format="fraction">\2</item>', s)
                else:
                    s = re.sub(r'"@id/', '"@+id/', s)
                data = s.encode("utf-8")
            os.makedirs(os.path.join(dest, rel), exist_ok=True)
            open(os.path.join(dest, rel, f), "wb").write(data)


def package_of(manifest):
    return re.search(r'package="([^"]+)"', open(manifest, encoding="utf-8").read()).group(1)


def main():
    stage_sources()
    apk = framework_apk()
    stage = os.path.join(T, "res-staged")
    shutil.rmtree(stage, ignore_errors=True)
    res_dirs = []
    sanitize(os.path.join(ROOT, "src", "main", "res"), os.path.join(stage, "app"), app=True)
    res_dirs.append(os.path.join(stage, "app"))
    libs = []
    for d in sorted(os.listdir(AARS)) if os.path.isdir(AARS) else []:
        aar = os.path.join(AARS, d)
        if not os.path.exists(os.path.join(aar, "AndroidManifest.xml")):
            continue
        pkg = package_of(os.path.join(aar, "AndroidManifest.xml"))
        if os.path.isdir(os.path.join(aar, "res")):
            sanitize(os.path.join(aar, "res"), os.path.join(stage, d))
            if os.path.isdir(os.path.join(stage, d)):
                res_dirs.append(os.path.join(stage, d))
        if os.path.exists(os.path.join(aar, "R.txt")):
            libs.append((pkg, os.path.join(aar, "R.txt")))
    rdir, rlibs = os.path.join(T, "generated-sources", "r"), os.path.join(T, "generated-sources", "r-libs")
    for d in (rdir, rlibs):
        shutil.rmtree(d, ignore_errors=True)
        os.makedirs(d)
    manifest = os.path.join(ROOT, "src", "main", "AndroidManifest.xml")
    cmd = ["aapt", "package", "-f", "--auto-add-overlay", "--no-version-vectors", "-M", manifest, "-I", apk,
           "-J", rdir, "-F", os.path.join(T, "resources.ap_"), "--output-text-symbols", T]
    # aapt v1 takes one -A: src/main/assets plus PDF.js (target/pdfjs, unpacked by app.pom.xml) in one folder
    assets = os.path.join(T, "assets")
    shutil.rmtree(assets, ignore_errors=True)
    shutil.copytree(os.path.join(ROOT, "src", "main", "assets"), assets)
    shutil.copytree(os.path.join(T, "pdfjs"), os.path.join(assets, "pdfjs"), dirs_exist_ok=True)
    cmd += ["-A", assets]
    for d in res_dirs:
        cmd += ["-S", d]
    r = subprocess.run(cmd, capture_output=True, text=True)
    errors = [l for l in r.stderr.splitlines() if "no default translation" not in l and "has no default" not in l]
    if errors:
        print("\n".join(errors[:200]), file=sys.stderr)
    if r.returncode:
        sys.exit(r.returncode)
    app_pkg = package_of(manifest)
    rjava = os.path.join(rdir, "R.java")
    app_r = os.path.join(rdir, *app_pkg.split("."), "R.java")
    os.makedirs(os.path.dirname(app_r), exist_ok=True)
    src = open(rjava).read()
    # navigation resources were linked as xml: R.navigation keeps their names and ids
    nav = re.search(r"public static final class xml \{(.*?)\n    \}", src, re.S)
    nav_names = {os.path.splitext(f)[0] for f in os.listdir(os.path.join(ROOT, "src", "main", "res", "navigation"))} \
        if os.path.isdir(os.path.join(ROOT, "src", "main", "res", "navigation")) else set()
    if nav and nav_names:
        fields = [l for l in nav.group(1).splitlines() if re.search(r"int (\w+)=", l) and
                  re.search(r"int (\w+)=", l).group(1) in nav_names]
        src = src.rstrip().rstrip("}") + "    public static final class navigation {\n" + "\n".join(fields) + "\n    }\n}\n"
    open(app_r, "w").write(src)
    os.remove(rjava)
    values = {}
    for line in open(os.path.join(T, "R.txt")):
        typ, cls, name, val = line.rstrip("\n").split(" ", 3)
        values[(cls, name)] = (typ, val)
    for pkg, rtxt in libs:
        if pkg == app_pkg:
            continue
        classes = {}
        for line in open(rtxt):
            parts = line.split(" ", 3)
            if len(parts) < 4 or (parts[1], parts[2]) not in values:
                continue
            typ, val = values[(parts[1], parts[2])]
            classes.setdefault(parts[1], []).append(f"        public static {typ} {parts[2]} = {val};")
        out = os.path.join(rlibs, *pkg.split("."), "R.java")
        os.makedirs(os.path.dirname(out), exist_ok=True)
        body = "".join(f"    public static final class {c} {{\n" + "\n".join(f) + "\n    }\n" for c, f in classes.items())
        open(out, "w").write(f"package {pkg};\n\npublic final class R {{\n{body}}}\n")
    cfg = os.path.join(T, "test-classes", "com", "android", "tools")
    os.makedirs(cfg, exist_ok=True)
    open(os.path.join(cfg, "test_config.properties"), "w").write(
        f"android_merged_manifest={manifest}\nandroid_resource_apk={os.path.join(T, 'resources.ap_')}\n"
        f"android_custom_package={app_pkg}\n")
    print("resources linked:", len(res_dirs), "res folders,", len(libs), "library R classes")


main()
