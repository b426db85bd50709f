#!/usr/bin/env python3
"""Android build steps Maven has no plugin for, run at generate-sources.

1. Unzips each AAR that maven-dependency-plugin copied to BUILD/aars: its classes.jar and libs/*.jar
   go into BUILD/classes (so they are on every class path), its res/ is compiled by aapt2.
2. Links the app's res/ over the libraries' with aapt2 against Debian's framework-res.apk, giving
   BUILD/resources.ap_ (with assets), the app's R and one small R per library package.
   The ids of the hand-kept src/main/java/androidx/recyclerview/R.java are pinned with --stable-ids.
3. Writes com/android/tools/test_config.properties so Robolectric finds manifest, resources and package.
"""
import os, re, shutil, subprocess, sys, zipfile

BUILD = os.path.abspath(sys.argv[1])
ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
PACKAGE = "lorsalio.spendcontrol"
EXTRA_PACKAGES = ["jp.co.evrerio.c2apppass"]
HAND_KEPT_R = {"androidx.recyclerview": os.path.join(ROOT, "src/main/java/androidx/recyclerview/R.java")}
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
MANIFEST = os.path.join(ROOT, "src/main/AndroidManifest.xml")
APP_RES = os.path.join(ROOT, "src/main/res")
ASSETS = os.path.join(ROOT, "src/main/assets")
AAPT2 = "aapt2"

classes = os.path.join(BUILD, "classes")
unpacked = os.path.join(BUILD, "aar")
compiled = os.path.join(BUILD, "res-compiled")
rdir = os.path.join(BUILD, "generated-sources/r")
for d in (classes, unpacked, compiled):
    os.makedirs(d, exist_ok=True)


def run(*cmd):
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode:
        sys.stderr.write(r.stdout + r.stderr)
        sys.exit("failed: " + " ".join(cmd[:3]))


def extract_jar(data, dest):
    import io
    with zipfile.ZipFile(io.BytesIO(data)) as z:
        for n in z.namelist():
            if n.endswith("/") or re.match(r"META-INF/.*\.(SF|RSA|DSA)$", n):
                continue
            target = os.path.join(dest, n)
            os.makedirs(os.path.dirname(target), exist_ok=True)
            with open(target, "wb") as f:
                f.write(z.read(n))


# 1. AARs, in a fixed order
aars = []
for dirpath, _, files in os.walk(os.path.join(BUILD, "aars")):
    aars += [os.path.join(dirpath, f) for f in files if f.endswith(".aar")]
aars.sort()
libs = []  # (name, package, R.txt lines, compiled res zip or None)
for aar in aars:
    name = os.path.basename(aar)[:-4]
    dest = os.path.join(unpacked, name)
    stamp = os.path.join(dest, ".done")
    if not os.path.exists(stamp):
        shutil.rmtree(dest, ignore_errors=True)
        with zipfile.ZipFile(aar) as z:
            z.extractall(dest)
            for n in z.namelist():
                if n == "classes.jar" or (n.startswith("libs/") and n.endswith(".jar")):
                    extract_jar(z.read(n), classes)
        res = os.path.join(dest, "res")
        for sub in (os.listdir(res) if os.path.isdir(res) else []):
            if re.search(r"-v3[1-9]\b", sub):  # API 31+ resources name framework values API 29 lacks
                shutil.rmtree(os.path.join(res, sub))
        if os.path.isdir(res) and os.listdir(res):
            run(AAPT2, "compile", "--dir", res, "-o", os.path.join(compiled, name + ".zip"))
        open(stamp, "w").close()
    with open(os.path.join(dest, "AndroidManifest.xml")) as f:
        pkg = re.search(r'package="([^"]+)"', f.read()).group(1)
    rtxt = os.path.join(dest, "R.txt")
    lines = open(rtxt).read().splitlines() if os.path.exists(rtxt) else []
    z = os.path.join(compiled, name + ".zip")
    libs.append((name, pkg, lines, z if os.path.exists(z) else None))

# 2. app resources, linked over the libraries'
app_zip = os.path.join(compiled, "app.zip")
if os.path.exists(app_zip):
    os.remove(app_zip)
run(AAPT2, "compile", "--dir", APP_RES, "-o", app_zip)

stable = os.path.join(BUILD, "stable-ids.txt")
with open(stable, "w") as out:
    for src in HAND_KEPT_R.values():
        kind = None
        for line in open(src):
            m = re.match(r"\s*public static final class (\w+)", line)
            if m:
                kind = m.group(1)
            m = re.match(r"\s*public static final int (\w+) = (\d+);", line)
            if m and kind != "styleable":
                out.write("%s:%s/%s = 0x%08x\n" % (PACKAGE, kind, m.group(1), int(m.group(2))))

shutil.rmtree(rdir, ignore_errors=True)
os.makedirs(rdir)
symbols = os.path.join(BUILD, "R.txt")
apk = os.path.join(BUILD, "resources.ap_")
cmd = [AAPT2, "link", "-I", FRAMEWORK, "--manifest", MANIFEST, "-o", apk, "--java", rdir,
       "--output-text-symbols", symbols, "--auto-add-overlay", "--no-version-vectors", "--warn-manifest-validation",
       "--stable-ids", stable, "--min-sdk-version", "21", "--target-sdk-version", "34",
       "--extra-packages", ":".join(EXTRA_PACKAGES)]
if os.path.isdir(ASSETS):
    cmd += ["-A", ASSETS]
zips = [z for _, _, _, z in libs if z]
cmd += [zips[0]] + [a for z in zips[1:] for a in ("-R", z)] + ["-R", app_zip]
run(*cmd)

# one small R per library package, with the app's ids
app = {}
for line in open(symbols):
    parts = line.split(None, 3)
    app[(parts[1], parts[2])] = (parts[0], parts[3].strip())
per_pkg = {}
for _, pkg, lines, _ in libs:
    if pkg in HAND_KEPT_R or pkg == PACKAGE:
        continue
    for line in lines:
        parts = line.split(None, 3)
        if len(parts) == 4:
            per_pkg.setdefault(pkg, {})[(parts[1], parts[2])] = app.get((parts[1], parts[2]), (parts[0], "0" if parts[0] == "int" else "{ }"))
for pkg, entries in per_pkg.items():
    body = ["package %s;" % pkg, "", "public final class R {"]
    for kind in sorted({k for k, _ in entries}):
        body.append("  public static final class %s {" % kind)
        for (k, n), (t, v) in sorted(entries.items()):
            if k == kind:
                body.append("    public static %s %s = %s;" % (t, n, v if t == "int" else "new int[]" + v))
        body.append("  }")
    body.append("}")
    path = os.path.join(rdir, *pkg.split("."))
    os.makedirs(path, exist_ok=True)
    open(os.path.join(path, "R.java"), "w").write("\n".join(body) + "\n")

# 3. Robolectric's view of the app
config = os.path.join(BUILD, "test-classes/com/android/tools")
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, "test_config.properties"), "w") as f:
    f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n" % (MANIFEST, apk, PACKAGE))
