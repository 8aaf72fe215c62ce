#!/usr/bin/env python3
"""unpack-aars.py AAR_DIR OUT_DIR CLASSES_DIR: unzips each AAR to OUT_DIR/<name>/ and its classes.jar
(and libs/*.jar) into CLASSES_DIR. Skips the work when nothing changed.

Libraries built on the old support library (Caldroid, AndroidSwipeLayout) are rewritten to the androidx
classes the app uses, as the Android build's Jetifier does: the class names in each class file's constant
pool are mapped by SUPPORT_TO_ANDROIDX (only the classes these libraries name; the support library's own
AARs, "support-*", are left as they are)."""
import os, re, shutil, struct, sys, zipfile

SUPPORT_TO_ANDROIDX = {
    "android/support/v4/app/DialogFragment": "androidx/fragment/app/DialogFragment",
    "android/support/v4/app/Fragment": "androidx/fragment/app/Fragment",
    "android/support/v4/app/FragmentActivity": "androidx/fragment/app/FragmentActivity",
    "android/support/v4/app/FragmentManager": "androidx/fragment/app/FragmentManager",
    "android/support/v4/app/FragmentPagerAdapter": "androidx/fragment/app/FragmentPagerAdapter",
    "android/support/v4/app/FragmentTransaction": "androidx/fragment/app/FragmentTransaction",
    "android/support/v4/view/ViewPager": "androidx/viewpager/widget/ViewPager",
    "android/support/v4/view/PagerAdapter": "androidx/viewpager/widget/PagerAdapter",
    "android/support/v4/view/ViewCompat": "androidx/core/view/ViewCompat",
    "android/support/v4/view/GravityCompat": "androidx/core/view/GravityCompat",
    "android/support/v4/widget/ViewDragHelper": "androidx/customview/widget/ViewDragHelper",
    "android/support/v4/widget/CursorAdapter": "androidx/cursoradapter/widget/CursorAdapter",
    "android/support/v4/widget/SimpleCursorAdapter": "androidx/cursoradapter/widget/SimpleCursorAdapter",
    "android/support/v7/widget/RecyclerView": "androidx/recyclerview/widget/RecyclerView",
}
SUPPORT_NAME = re.compile(rb"android/support/[A-Za-z0-9_/$]+")
JETIFY_VERSION = "jetify-1"


def _map_name(m):
    name = m.group(0).decode()
    if name.startswith("android/support/annotation/"):
        return ("androidx/annotation/" + name[len("android/support/annotation/"):]).encode()
    base, sep, inner = name.partition("$")
    target = SUPPORT_TO_ANDROIDX.get(base)
    return (target + sep + inner).encode() if target else m.group(0)


def jetify(data):
    """The class file with its Utf8 constants (class names, descriptors, signatures) mapped."""
    count = struct.unpack(">H", data[8:10])[0]
    out, pos, i = [data[:10]], 10, 1
    while i < count:
        tag = data[pos]
        if tag == 1:
            n = struct.unpack(">H", data[pos + 1:pos + 3])[0]
            text = SUPPORT_NAME.sub(_map_name, data[pos + 3:pos + 3 + n])
            out.append(bytes([1]) + struct.pack(">H", len(text)) + text)
            pos += 3 + n
        else:
            size = {3: 5, 4: 5, 5: 9, 6: 9, 7: 3, 8: 3, 16: 3, 19: 3, 20: 3, 15: 4}.get(tag, 5)
            out.append(data[pos:pos + size])
            pos += size
            if tag in (5, 6):
                i += 1
        i += 1
    out.append(data[pos:])
    return b"".join(out)

aar_dir, out_dir, classes = sys.argv[1:4]
aars = sorted(f for f in os.listdir(aar_dir) if f.endswith(".aar"))
stamp = os.path.join(out_dir, ".stamp")
if os.path.exists(stamp) and open(stamp).read() == "\n".join(aars + [JETIFY_VERSION]) and os.path.isdir(classes):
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
                        if n.endswith(".class") and not f.startswith("support-"):
                            target = os.path.join(classes, n)
                            data = open(target, "rb").read()
                            if b"android/support/" in data:
                                open(target, "wb").write(jetify(data))
open(stamp, "w").write("\n".join(aars + [JETIFY_VERSION]))
print("unpacked", len(aars), "AARs")
