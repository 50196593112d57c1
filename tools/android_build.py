#!/usr/bin/env python3
"""Build step run by Maven in generate-sources (see pom.xml).

Maven puts no AAR on a class path and has no Android resource step, so this:
1. unpacks each AAR that target/aar-main.txt (runtime) and target/aar-test.txt (test) list, and copies the
   entries of its classes.jar and libs/*.jar into target/classes (test AARs into target/test-classes);
2. copies the app's and every AAR's res/ through a filter that Debian's aapt v1 accepts, runs aapt into
   target/resources.ap_ and writes R for the app package and for each library package (with the app's values);
3. writes com/android/tools/test_config.properties, through which Robolectric finds the resources apk.
Usage: python3 tools/android_build.py BASEDIR
"""
import os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
ANDROID = 'http://schemas.android.com/apk/res/android'
AAPT = 'http://schemas.android.com/aapt'
APP_PACKAGE = 'com.zallenia.zallenia'
for prefix, uri in (('android', ANDROID), ('app', 'http://schemas.android.com/apk/res-auto'),
                    ('tools', 'http://schemas.android.com/tools'), ('aapt', AAPT)):
    ET.register_namespace(prefix, uri)
LSTAR = 0x01010647


def framework_public():
    out = subprocess.run(['aapt', 'dump', 'resources', FRAMEWORK], capture_output=True, text=True).stdout
    names = set()
    for m in re.finditer(r'spec resource 0x[0-9a-f]+ android:(\w+)/(\S+): flags=0x([0-9a-f]+)', out):
        if int(m.group(3), 16) & 0x40000000:
            names.add((m.group(1), m.group(2)))
    return names


def unpack(aar, dest):
    stamp = os.path.join(dest, '.stamp')
    if os.path.exists(stamp) and os.path.getmtime(stamp) >= os.path.getmtime(aar):
        return
    shutil.rmtree(dest, ignore_errors=True)
    with zipfile.ZipFile(aar) as z:
        z.extractall(dest)
    open(stamp, 'w').close()


def copy_classes(aar_dir, classes):
    jars = [os.path.join(aar_dir, 'classes.jar')]
    libs = os.path.join(aar_dir, 'libs')
    if os.path.isdir(libs):
        jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith('.jar')]
    for jar in jars:
        if not os.path.exists(jar):
            continue
        with zipfile.ZipFile(jar) as z:
            for entry in z.namelist():
                if entry.endswith('/') or entry.endswith('module-info.class') or entry.startswith('META-INF/'):
                    continue
                target = os.path.join(classes, entry)
                if not os.path.exists(target):
                    os.makedirs(os.path.dirname(target), exist_ok=True)
                    with open(target, 'wb') as f:
                        f.write(z.read(entry))


class ResourceFilter:
    """Turns a res/ folder into one that aapt v1 (API 29 framework) compiles."""

    def __init__(self, public, macros):
        self.public = public
        self.attrs = {n for t, n in public if t == 'attr'}
        self.macros = macros
        self.extra = 0

    def known_ref(self, value):
        for m in re.finditer(r'[@?]android:(?:(\w+)/)?([\w.]+)', value or ''):
            if (m.group(1) or 'attr', m.group(2)) not in self.public:
                return False
        return True

    def expand(self, value):
        if value and '@macro/' in value:
            value = re.sub(r'@macro/([\w.]+)', lambda m: self.macros.get(m.group(1), m.group(0)), value)
        return value

    def values_file(self, root):
        for el in list(root):
            tag = el.tag
            if tag in ('macro', 'overlayable', 'public', 'staging-public-group', 'staging-public-group-final'):
                root.remove(el)
                continue
            if tag == 'id':
                el.tag = 'item'
                el.set('type', 'id')
            if tag == 'dimen' and (el.text or '').strip().endswith('%'):
                el.tag = 'item'
                el.set('type', 'dimen')
                el.set('format', 'fraction')
            if tag == 'declare-styleable':
                for attr in list(el):
                    name = attr.get('name', '')
                    if name.startswith('android:'):
                        if name[8:] not in self.attrs:
                            el.remove(attr)
                            continue
                        attr.attrib.pop('format', None)
                        for child in list(attr):
                            attr.remove(child)
            if tag == 'style':
                for item in list(el):
                    name = item.get('name', '')
                    if (name.startswith('android:') and name[8:] not in self.attrs) or not self.known_ref(item.text):
                        el.remove(item)
                    else:
                        item.text = self.expand(item.text)
                if not self.known_ref(el.get('parent')):
                    el.attrib.pop('parent', None)
            elif el.text:
                el.text = self.expand(el.text)
                if not self.known_ref(el.text):
                    root.remove(el)

    def other_file(self, root, folder, base, out_res):
        inline = []
        for el in root.iter():
            for child in list(el):
                if child.tag == '{%s}attr' % AAPT:
                    inline.append((el, child))
            for key in list(el.attrib):
                value = self.expand(el.attrib[key])
                if key.startswith('{%s}' % ANDROID) and key.split('}')[1] not in self.attrs:
                    del el.attrib[key]
                    continue
                if not self.known_ref(value):
                    del el.attrib[key]
                    continue
                el.attrib[key] = re.sub(r'^@id/', '@+id/', value)
        for parent, attr in inline:
            parent.remove(attr)
            name = attr.get('name')
            content = list(attr)
            if not content:
                continue
            self.extra += 1
            res_name = '%s__aapt_%d' % (base, self.extra)
            kind = 'drawable' if content[0].tag not in ('objectAnimator', 'set', 'animator') else 'animator'
            os.makedirs(os.path.join(out_res, kind), exist_ok=True)
            sub = ET.ElementTree(content[0])
            self.other_file(content[0], kind, res_name, out_res)
            sub.write(os.path.join(out_res, kind, res_name + '.xml'), encoding='utf-8', xml_declaration=True)
            if name.startswith('android:'):
                parent.set('{%s}%s' % (ANDROID, name[8:]), '@%s/%s' % (kind, res_name))
            else:
                parent.set(name, '@%s/%s' % (kind, res_name))

    def copy(self, src, dst):
        for folder in sorted(os.listdir(src)):
            m = re.search(r'-v(\d+)(-|$)', folder)
            if m and int(m.group(1)) > 29:
                continue
            sdir = os.path.join(src, folder)
            if not os.path.isdir(sdir):
                continue
            ddir = os.path.join(dst, folder)
            os.makedirs(ddir, exist_ok=True)
            for name in sorted(os.listdir(sdir)):
                spath, dpath = os.path.join(sdir, name), os.path.join(ddir, name)
                if not name.endswith('.xml'):
                    shutil.copyfile(spath, dpath)
                    continue
                tree = ET.parse(spath)
                root = tree.getroot()
                if folder.startswith('values'):
                    self.values_file(root)
                else:
                    self.other_file(root, folder, name[:-4], dst)
                tree.write(dpath, encoding='utf-8', xml_declaration=True)


def collect_macros(res_dirs):
    macros = {}
    for res in res_dirs:
        for folder in os.listdir(res) if os.path.isdir(res) else []:
            if not folder.startswith('values'):
                continue
            for name in os.listdir(os.path.join(res, folder)):
                if name.endswith('.xml'):
                    for el in ET.parse(os.path.join(res, folder, name)).getroot():
                        if el.tag == 'macro':
                            macros[el.get('name')] = (el.text or '').strip()
    return macros


def read_r_txt(path):
    symbols = {}
    for line in open(path):
        parts = line.split(' ', 3)
        if len(parts) == 4:
            symbols[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return symbols


def write_r(package, wanted, values, out):
    types = {}
    for (rtype, name), (jtype, _) in wanted.items():
        value = values.get((rtype, name), (jtype, None))[1]
        if value is None:
            value = '{ }' if jtype == 'int[]' else '0'
        types.setdefault(rtype, []).append((jtype, name, value))
    lines = ['package %s;' % package, '', 'public final class R {']
    for rtype in sorted(types):
        lines.append('  public static final class %s {' % rtype)
        for jtype, name, value in sorted(types[rtype], key=lambda t: t[1]):
            if jtype == 'int[]':
                value = 'new int[] ' + value
            lines.append('    public static final %s %s = %s;' % (jtype, name, value))
        lines.append('  }')
    lines.append('}')
    path = os.path.join(out, *package.split('.'), 'R.java')
    os.makedirs(os.path.dirname(path), exist_ok=True)
    open(path, 'w').write('\n'.join(lines) + '\n')


def add_lstar(symbols):
    """aapt v1 doesn't know android:lStar (API 31); androidx.core reads ColorStateListItem_android_lStar."""
    key = ('styleable', 'ColorStateListItem')
    if key not in symbols:
        return
    ids = [int(v, 16) for v in re.findall(r'0x[0-9a-fA-F]+', symbols[key][1])]
    order = sorted(ids + [LSTAR])
    for (rtype, name), (jtype, value) in list(symbols.items()):
        if rtype == 'styleable' and name.startswith('ColorStateListItem_'):
            symbols[(rtype, name)] = (jtype, str(order.index(ids[int(value)])))
    symbols[('styleable', 'ColorStateListItem_android_lStar')] = ('int', str(order.index(LSTAR)))
    symbols[key] = ('int[]', '{ %s }' % ', '.join('0x%08x' % a for a in order))


def pin_fixed_ids(base, values_dir):
    """src/main/java/androidx/recyclerview/R.java (first commit) names fixed dimen and id values: aapt keeps them through a <public> file."""
    source = open(os.path.join(base, 'src', 'main', 'java', 'androidx', 'recyclerview', 'R.java')).read()
    lines = []
    for rtype in ('dimen', 'id'):
        body = re.search(r'class %s \{(.*?)\n    private' % rtype, source, re.S).group(1)
        for name, value in re.findall(r'int (\w+) = (0x[0-9a-f]+);', body):
            lines.append('  <public type="%s" name="%s" id="%s"/>' % (rtype, name, value))
    os.makedirs(values_dir, exist_ok=True)
    with open(os.path.join(values_dir, 'public.xml'), 'w') as f:
        f.write('<resources>\n%s\n</resources>\n' % '\n'.join(lines))


def main(base):
    target = os.path.join(base, 'target')
    main_aars = [p for p in open(os.path.join(target, 'aar-main.txt')).read().strip().split(os.pathsep) if p]
    test_aars = [p for p in open(os.path.join(target, 'aar-test.txt')).read().strip().split(os.pathsep)
                 if p and p not in main_aars]
    unpacked = []
    for aars, classes in ((main_aars, 'classes'), (test_aars, 'test-classes')):
        for aar in aars:
            dest = os.path.join(target, 'aar', os.path.basename(aar)[:-4])
            unpack(aar, dest)
            copy_classes(dest, os.path.join(target, classes))
            if classes == 'classes':
                unpacked.append(dest)

    app_res = os.path.join(base, 'src', 'main', 'res')
    lib_res = [os.path.join(d, 'res') for d in unpacked if os.path.isdir(os.path.join(d, 'res'))]
    filt = ResourceFilter(framework_public(), collect_macros([app_res] + lib_res))
    filtered = os.path.join(target, 'res')
    shutil.rmtree(filtered, ignore_errors=True)
    res_args = []
    for i, res in enumerate([app_res] + lib_res):
        out = os.path.join(filtered, str(i))
        os.makedirs(out)
        if os.path.isdir(res):
            filt.copy(res, out)
        res_args += ['-S', out]
    pin_fixed_ids(base, os.path.join(filtered, '0', 'values'))
    gen = os.path.join(target, 'r-gen')
    symbols_dir = os.path.join(target, 'r-txt')
    for d in (gen, symbols_dir):
        shutil.rmtree(d, ignore_errors=True)
        os.makedirs(d)
    apk = os.path.join(target, 'resources.ap_')
    cmd = ['aapt', 'package', '-f', '--auto-add-overlay', '--no-version-vectors',
           '-M', os.path.join(base, 'src', 'main', 'AndroidManifest.xml'), '-I', FRAMEWORK,
           '-F', apk, '-m', '-J', gen, '--output-text-symbols', symbols_dir] + res_args
    assets = os.path.join(base, 'src', 'main', 'assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode:
        sys.stderr.write(result.stdout + result.stderr)
        sys.exit(result.returncode)

    out = os.path.join(target, 'generated-sources', 'r')
    shutil.rmtree(out, ignore_errors=True)
    symbols = read_r_txt(os.path.join(symbols_dir, 'R.txt'))
    add_lstar(symbols)
    write_r(APP_PACKAGE, symbols, symbols, out)
    own = {'androidx.recyclerview'}  # src/main/java/androidx/recyclerview/R.java stands in the first commit
    for d in unpacked:
        r_txt = os.path.join(d, 'R.txt')
        manifest = os.path.join(d, 'AndroidManifest.xml')
        if not (os.path.exists(r_txt) and os.path.exists(manifest)):
            continue
        package = ET.parse(manifest).getroot().get('package')
        if package in own or package == APP_PACKAGE:
            continue
        own.add(package)
        wanted = read_r_txt(r_txt)
        if ('styleable', 'ColorStateListItem') in wanted:
            wanted[('styleable', 'ColorStateListItem_android_lStar')] = ('int', '0')
        write_r(package, wanted, symbols, out)

    config = os.path.join(target, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write('android_resource_apk=%s\n' % os.path.abspath(apk))
        f.write('android_merged_manifest=%s\n' % os.path.abspath(os.path.join(base, 'src', 'main', 'AndroidManifest.xml')))


if __name__ == '__main__':
    main(sys.argv[1])
