#!/usr/bin/env python3
"""unpack-aars.py AAR_DIR OUT_DIR CLASSES_DIR: unzips each AAR to OUT_DIR/<name>/ and its classes.jar
(and libs/*.jar) into CLASSES_DIR. Skips the work when nothing changed."""
import os, shutil, sys, zipfile

aar_dir, out_dir, classes = sys.argv[1:4]
aars = sorted(f for f in os.listdir(aar_dir) if f.endswith(".aar"))
stamp = os.path.join(out_dir, ".stamp")
if os.path.exists(stamp) and open(stamp).read() == "\n".join(aars) and os.path.isdir(classes):
    sys.exit(0)
shutil.rmtree(out_dir, ignore_errors=True)
os.makedirs(classes, exist_ok=True)
for f in aars:
    dest = os.path.join(out_dir, f[:-4])
    with zipfile.ZipFile(os.path.join(aar_dir, f)) as z:
        z.extractall(dest)
    jars = [os.path.join(dest, "classes.jar")]
    libs = os.path.join(dest, "libs")
    if os.path.isdir(libs):
        jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith(".jar")]
    for j in jars:
        if os.path.exists(j):
            with zipfile.ZipFile(j) as z:
                for n in z.namelist():
                    if (n.endswith(".class") and not n.startswith("META-INF/")) or n.endswith(".kotlin_module"):
                        z.extract(n, classes)
open(stamp, "w").write("\n".join(aars))
print("unpacked", len(aars), "AARs")
