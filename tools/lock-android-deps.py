#!/usr/bin/env python3
"""Writes the full, fully-excluded closure of tools/android-deps.txt into android-libs/pom.xml (main)
and app.pom.xml (test), between the LOCK markers.

Maven cannot resolve the Android libraries itself (POMs without <type> for AARs, hard version ranges,
Kotlin-multiplatform roots without files), so the closure is walked here the way Gradle does it:
highest version wins, "[x,x]" reads as x, the type comes from the POM's <packaging>, and a
multiplatform root that depends on <a>-android / <a>-jvm gives way to that artifact.
Run it only when the roots change; the result is committed.
"""
import os, re, subprocess, sys, tempfile
import xml.etree.ElementTree as ET

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
REPO = os.path.expanduser("~/.m2/repository")
SKIP = {"org.jetbrains.kotlin:kotlin-stdlib", "org.jetbrains.kotlin:kotlin-stdlib-jdk7",
        "org.jetbrains.kotlin:kotlin-stdlib-jdk8", "org.jetbrains.kotlin:kotlin-stdlib-common",
        "junit:junit", "org.hamcrest:hamcrest-core", "org.hamcrest:hamcrest-library", "org.hamcrest:hamcrest"}


def vkey(v):
    return [(0, int(p)) if p.isdigit() else (-1, p) for p in re.split(r"[.\-]", v)]


def pom_path(g, a, v):
    return os.path.join(REPO, g.replace(".", "/"), a, v, f"{a}-{v}.pom")


def fetch(coords):
    coords = [c for c in coords if not os.path.exists(pom_path(*c))]
    if not coords:
        return
    deps = "".join(f"<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>"
                   f"<type>pom</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId>"
                   f"</exclusion></exclusions></dependency>" for g, a, v in coords)
    with tempfile.TemporaryDirectory() as d:
        open(os.path.join(d, "pom.xml"), "w").write(
            "<project xmlns='http://maven.apache.org/POM/4.0.0'><modelVersion>4.0.0</modelVersion><groupId>x</groupId>"
            f"<artifactId>fetch</artifactId><version>1</version><dependencies>{deps}</dependencies></project>")
        subprocess.run(["mvn", "-q", "-f", os.path.join(d, "pom.xml"), "dependency:resolve",
                        "-Dmaven.repo.local=" + REPO], check=False)


def strip(tag):
    return tag.split("}")[-1]


def child(e, name):
    for c in e:
        if strip(c.tag) == name:
            return c
    return None


def text(e, name, default=None):
    c = child(e, name) if e is not None else None
    return c.text.strip() if c is not None and c.text else default


class Pom:
    def __init__(self, g, a, v):
        self.root = ET.parse(pom_path(g, a, v)).getroot()
        self.g, self.a, self.v = g, a, v
        self.parent = None
        p = child(self.root, "parent")
        if p is not None:
            pc = (text(p, "groupId"), text(p, "artifactId"), text(p, "version"))
            fetch([pc])
            self.parent = Pom(*pc)
        self.props = dict(self.parent.props) if self.parent else {}
        self.props.update({"project.version": v, "project.groupId": g, "pom.version": v, "version": v})
        pr = child(self.root, "properties")
        for c in (pr if pr is not None else []):
            self.props[strip(c.tag)] = (c.text or "").strip()
        self.managed = dict(self.parent.managed) if self.parent else {}
        dm = child(self.root, "dependencyManagement")
        for d in (child(dm, "dependencies") if dm is not None else None) or []:
            self.managed[(self.sub(text(d, "groupId")), self.sub(text(d, "artifactId")))] = self.sub(text(d, "version"))
        self.packaging = text(self.root, "packaging", "jar")

    def sub(self, s):
        for _ in range(5):
            if s and "${" in s:
                s = re.sub(r"\$\{([^}]+)\}", lambda m: self.props.get(m.group(1), m.group(0)), s)
        return s

    def deps(self):
        out = []
        ds = child(self.root, "dependencies")
        for d in ds if ds is not None else []:
            g, a = self.sub(text(d, "groupId")), self.sub(text(d, "artifactId"))
            scope = text(d, "scope", "compile")
            if scope not in ("compile", "runtime") or text(d, "optional") == "true":
                continue
            v = self.sub(text(d, "version")) or self.managed.get((g, a))
            if v is None:
                print("no version for", g, a, "in", self.a, file=sys.stderr)
                continue
            m = re.fullmatch(r"\[([^,\]]+)(,\1)?\]", v) or re.fullmatch(r"\[([^,]+),[^\]]*[\])]", v)
            out.append((g, a, m.group(1) if m else v))
        return out


def closure(roots):
    """Highest version wins; POMs are read only for the winning versions, until nothing changes."""
    best, deps, packaging = {}, {}, {}
    for g, a, v in roots:
        best[f"{g}:{a}"] = v
    while True:
        want = [(*k.split(":"), v) for k, v in best.items() if (k, v) not in deps and k not in SKIP]
        if not want:
            break
        fetch([w for w in want if not w[0].startswith("com.android.support")])
        for g, a, v in want:
            key = f"{g}:{a}"
            if not os.path.exists(pom_path(g, a, v)):
                print("not served:", key, v, file=sys.stderr)
                deps[(key, v)], packaging[key] = [], None
                continue
            pom = Pom(g, a, v)
            ds = pom.deps()
            kmp = [d for d in ds if d[0] == g and d[1] in (a + "-android", a + "-jvm")]
            deps[(key, v)], packaging[key] = ds, None if kmp or pom.packaging == "pom" else pom.packaging
            for dg, da, dv in ds:
                k = f"{dg}:{da}"
                if k not in best or vkey(dv) > vkey(best[k]):
                    best[k] = dv
    return {k: (v, packaging[k]) for k, v in best.items() if k not in SKIP and packaging.get(k)}


def entry(key, v, packaging, scope=None):
    g, a = key.split(":")
    t = "<type>aar</type>" if packaging == "aar" else ""
    s = f"<scope>{scope}</scope>" if scope else ""
    return (f"    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>{t}{s}"
            "<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>\n")


def write(path, body):
    src = open(path).read()
    new = re.sub(r"(<!-- LOCK START -->\n).*?(\s*<!-- LOCK END -->)", lambda m: m.group(1) + body.rstrip("\n") + m.group(2),
                 src, flags=re.S)
    open(path, "w").write(new)


def main():
    main_roots, test_roots = [], []
    for line in open(os.path.join(ROOT, "tools", "android-deps.txt")):
        line = line.split("#")[0].strip()
        if not line:
            continue
        (test_roots if line.startswith("test ") else main_roots).append(tuple(line.split()[-1].split(":")))
    main = closure(main_roots)
    test = closure(main_roots + test_roots)
    test = {k: v for k, v in test.items() if k not in main}
    write(os.path.join(ROOT, "android-libs", "pom.xml"), "".join(entry(k, *main[k]) for k in sorted(main)))
    write(os.path.join(ROOT, "app.pom.xml"), "".join(entry(k, *test[k], scope="test") for k in sorted(test)))
    print(len(main), "main,", len(test), "test entries")


main()
