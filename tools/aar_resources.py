#!/usr/bin/env python3
"""Build step: takes the AARs that Maven copied to target/aars, puts their classes on the class path
(target/classes, or target/test-classes for the test AARs), and compiles the SDK's res/ together with
the AARs' res/ with Debian's aapt (v1) into R classes and target/aapt/resources.ap_.

Usage: aar_resources.py BASEDIR FRAMEWORK_RES_APK
"""
import io, os, re, shutil, subprocess, sys, zipfile

BASE, FRAMEWORK = sys.argv[1], sys.argv[2]
TARGET = os.path.join(BASE, 'target')
RAW, FIXED = os.path.join(TARGET, 'aar-res-raw'), os.path.join(TARGET, 'aar-res')
GEN = os.path.join(TARGET, 'generated-sources', 'aapt')
APP_PACKAGE = 'com.bravirex.metamap_sdk'
MAX_API = 29  # the API level of framework-res.apk
L_STAR = '0x01010647'  # android.R.attr.lStar, absent from framework-res.apk


def unzip_into(data, dest):
    with zipfile.ZipFile(data) as z:
        for name in z.namelist():
            if name.endswith('/') or name == 'META-INF/MANIFEST.MF':
                continue
            path = os.path.join(dest, name)
            os.makedirs(os.path.dirname(path), exist_ok=True)
            with open(path, 'wb') as f:
                f.write(z.read(name))


def unpack(aar_dir, classes_dir, res):
    os.makedirs(classes_dir, exist_ok=True)
    for aar in sorted(os.listdir(aar_dir)):
        name = aar[:-4]
        with zipfile.ZipFile(os.path.join(aar_dir, aar)) as z:
            for entry in z.namelist():
                if entry == 'classes.jar' or (entry.startswith('libs/') and entry.endswith('.jar')):
                    unzip_into(io.BytesIO(z.read(entry)), classes_dir)
                elif res and (entry.startswith('res/') or entry in ('R.txt', 'AndroidManifest.xml')):
                    if entry.endswith('/'):
                        continue
                    path = os.path.join(RAW, name, entry)
                    os.makedirs(os.path.dirname(path), exist_ok=True)
                    with open(path, 'wb') as f:
                        f.write(z.read(entry))


def fix_values(text, macros):
    # aapt v1 knows neither <macro> nor a bare <id> tag, nor a fraction in <dimen>
    text = re.sub(r'<!--.*?-->', '', text, flags=re.S)
    text = re.sub(r'<macro name="[^"]*">[^<]*</macro>\s*', '', text)
    text = re.sub(r'<id name="([^"]*)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<dimen name="([^"]*)">([^<]*%)</dimen>', r'<item name="\1" type="dimen">\2</item>', text)
    text = re.sub(r'<attr format="[^"]*" name="(android:[^"]*)"\s*/>', r'<attr name="\1"/>', text)
    text = re.sub(r'<attr name="(android:[^"]*)" format="[^"]*"\s*/>', r'<attr name="\1"/>', text)
    text = re.sub(r'\s*<attr name="android:lStar"\s*/>', '', text)

    def dedupe(m):
        seen, out = set(), []
        for line in re.findall(r'<attr\b[^>]*/>|<attr\b[^>]*[^/]>.*?</attr>', m.group(2), re.S):
            key = re.search(r'name="([^"]*)"', line).group(1)
            if key not in seen:
                seen.add(key)
                out.append(line)
        return m.group(1) + ''.join(out) + '</declare-styleable>'
    text = re.sub(r'(<declare-styleable[^>]*>)(.*?)</declare-styleable>', dedupe, text, flags=re.S)
    return expand_macros(text, macros)


def expand_macros(text, macros):
    return re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), m.group(0)), text)


def fix_res(name):
    src, dst = os.path.join(RAW, name, 'res'), os.path.join(FIXED, name, 'res')
    macros = {}
    for root, _, files in os.walk(src):
        for f in files:
            if f.endswith('.xml') and os.path.basename(root).startswith('values'):
                for m in re.finditer(r'<macro name="([^"]*)">([^<]*)</macro>', open(os.path.join(root, f)).read()):
                    macros[m.group(1)] = m.group(2)
    for d in sorted(os.listdir(src)):
        api = re.search(r'-v(\d+)$', d)
        if api and int(api.group(1)) > MAX_API:
            continue
        os.makedirs(os.path.join(dst, d), exist_ok=True)
        for f in os.listdir(os.path.join(src, d)):
            path = os.path.join(src, d, f)
            if not f.endswith('.xml'):
                shutil.copy(path, os.path.join(dst, d, f))
                continue
            text = open(path, encoding='utf-8').read()
            if d.startswith('values'):
                text = fix_values(text, macros)
            else:
                text = expand_macros(text.replace('"@id/', '"@+id/'), macros)
            open(os.path.join(dst, d, f), 'w', encoding='utf-8').write(text)
    return dst


def library_symbols(name):
    symbols = set()
    path = os.path.join(RAW, name, 'R.txt')
    if os.path.exists(path):
        for line in open(path):
            parts = line.split()
            if len(parts) >= 3:
                symbols.add((parts[1], parts[2]))
    return symbols


def rewrite_r(path, keep):
    """Drops comments, keeps only the symbols in keep (None: all), puts android:lStar back into
    ColorStateListItem."""
    text = re.sub(r'/\*.*?\*/', '', open(path, encoding='utf-8').read(), flags=re.S)
    out, kind = [], None
    for line in text.splitlines():
        cls = re.match(r'\s*public static final class (\w+) \{', line)
        field = re.match(r'\s*public static (?:final )?int(\[\])? (\w+)\s*=', line)
        if cls:
            kind = cls.group(1)
        elif field and keep is not None and (kind, field.group(2)) not in keep:
            # a dropped int[] runs to its closing brace
            if field.group(1) and not line.rstrip().endswith(';'):
                out.append('#SKIP')
            continue
        if line.strip():
            out.append(line)
    text = '\n'.join(out)
    text = re.sub(r'#SKIP\n(?:[^\n]*\n)*?[^\n]*\};\n?', '', text)
    return patch_lstar(text)


def patch_lstar(text):
    m = re.search(r'(public static final int\[\] ColorStateListItem\s*=\s*\{)([^}]*)(\};)', text)
    if not m or L_STAR in m.group(2) or 'ColorStateListItem_android_lStar' in text:
        return text
    ids = [i.strip() for i in m.group(2).split(',') if i.strip()]
    pos = sum(1 for i in ids if int(i, 16) < int(L_STAR, 16))
    ids.insert(pos, L_STAR)
    text = text[:m.start(2)] + ' ' + ', '.join(ids) + ' ' + text[m.end(2):]

    def shift(f):
        index = int(f.group(2))
        return f'{f.group(1)}{index + 1 if index >= pos else index};'
    text = re.sub(r'(public static final int ColorStateListItem_\w+\s*=\s*)(\d+);', shift, text)
    return text.replace('public static final int[] ColorStateListItem',
                        f'public static final int ColorStateListItem_android_lStar = {pos};\n'
                        '        public static final int[] ColorStateListItem', 1)


def main():
    stamp = os.path.join(TARGET, 'aars', '.unpacked')
    if not os.path.exists(stamp):
        shutil.rmtree(RAW, ignore_errors=True)
        unpack(os.path.join(TARGET, 'aars', 'main'), os.path.join(TARGET, 'classes'), True)
        unpack(os.path.join(TARGET, 'aars', 'test'), os.path.join(TARGET, 'test-classes'), False)
        open(stamp, 'w').close()
    shutil.rmtree(FIXED, ignore_errors=True)
    shutil.rmtree(GEN, ignore_errors=True)
    shutil.rmtree(os.path.join(TARGET, 'src'), ignore_errors=True)  # refilled from src/main/java
    os.makedirs(GEN)
    os.makedirs(os.path.join(TARGET, 'aapt'), exist_ok=True)

    res_dirs, packages = [], {}
    for name in sorted(os.listdir(RAW)):
        manifest = os.path.join(RAW, name, 'AndroidManifest.xml')
        package = re.search(r'package="([^"]+)"', open(manifest).read()).group(1)
        symbols = library_symbols(name)
        if symbols:
            packages.setdefault(package, set()).update(symbols)
        if os.path.isdir(os.path.join(RAW, name, 'res')):
            res_dirs.append(fix_res(name))

    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay',
           '-M', os.path.join(BASE, 'src', 'main', 'AndroidManifest.xml'),
           '-S', os.path.join(BASE, 'src', 'main', 'res')]
    for d in res_dirs:
        cmd += ['-S', d]
    cmd += ['-I', FRAMEWORK, '--extra-packages', ':'.join(sorted(packages)),
            '-J', GEN, '-F', os.path.join(TARGET, 'aapt', 'resources.ap_')]
    subprocess.run(cmd, check=True)

    for root, _, files in os.walk(GEN):
        for f in files:
            if f != 'R.java':
                continue
            path = os.path.join(root, f)
            package = os.path.relpath(root, GEN).replace(os.sep, '.')
            text = rewrite_r(path, None if package == APP_PACKAGE else packages.get(package, set()))
            open(path, 'w', encoding='utf-8').write(text + '\n')


main()
