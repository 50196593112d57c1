#!/usr/bin/env python3
"""Recomputes the pom's <excludes> (first-commit files that don't compile yet) and <testExcludes>.

A fixed point: javac compiles src/main/java (with stubs/ and the generated R) less the files that failed, until no file
fails; then the same for src/test/java against the result. Run `mvn generate-sources` first (it unpacks the AARs and
writes R). Usage: python3 tools/update_excludes.py [BASEDIR]"""
import os, re, subprocess, sys, tempfile
os.chdir(sys.argv[1] if len(sys.argv) > 1 else os.path.join(os.path.dirname(os.path.abspath(__file__)), '..'))
subprocess.run(['mvn', '-q', '-o', 'dependency:build-classpath', '-Dmdep.outputFile=target/jars.txt',
                '-Dmdep.includeScope=test', '-Dmdep.excludeTypes=aar'], check=True, capture_output=True)
cp = open('target/jars.txt').read().strip()
for d, _, fs in os.walk('target/aar'):
    cp += ''.join(os.pathsep + os.path.join(d, f) for f in fs if f.endswith('.jar'))
def javafiles(root):
    return sorted(os.path.join(d, f) for d, _, fs in os.walk(root) for f in fs if f.endswith('.java'))
main = [f for f in javafiles('src/main/java') if not re.search(r'\.\d+\.java$', f)]
extra = javafiles('stubs') + javafiles('target/generated-sources/r')
def run(files, cpx):
    out = tempfile.mkdtemp()
    open(out + '/f', 'w').write('\n'.join(files))
    r = subprocess.run(['javac', '-nowarn', '-proc:none', '-implicit:none', '-Xmaxerrs', '100000', '-XDshould-stop.ifError=FLOW',
                        '-encoding', 'UTF-8', '-cp', cpx, '-d', out + '/c', '@' + out + '/f'], capture_output=True, text=True)
    bad = set(re.findall(r'^(\S+\.java):\d+: error', r.stdout + r.stderr, re.M))
    return bad, out + '/c'
def fixpoint(cands, fixed, cpx):
    keep = list(cands)
    while True:
        bad, classes = run(keep + fixed, cpx)
        badfixed = bad - set(keep)
        if badfixed:
            print('errors in files that are never excluded:', sorted(badfixed)[:20]); sys.exit(1)
        if not bad: return keep, classes
        keep = [f for f in keep if f not in bad]
        print(len(keep), 'compile so far', file=sys.stderr)
keep, classes = fixpoint(main, extra, cp)
excluded = sorted(os.path.relpath(f, 'src/main/java') for f in set(main) - set(keep))
excluded += sorted(os.path.relpath(f, 'src/main/java') for f in javafiles('src/main/java') if re.search(r'\.\d+\.java$', f))
texcl = []
if os.path.isdir('src/test/java'):
    tests = javafiles('src/test/java')
    tkeep, _ = fixpoint(tests, [], cp + ':' + classes + ':target/test-classes')
    texcl = sorted(os.path.relpath(f, 'src/test/java') for f in set(tests) - set(tkeep))
pom = open('pom.xml').read()
def put(pom, tag, items, el):
    body = ''.join('            <%s>%s</%s>\n' % (el, i, el) for i in items)
    return re.sub(r'(<!--%s-BEGIN-->\n).*?(<!--%s-END-->)' % (tag, tag), lambda m: m.group(1) + body + m.group(2), pom, flags=re.S)
pom = put(pom, 'EXCLUDES', excluded, 'exclude')
pom = put(pom, 'TEST-EXCLUDES', texcl, 'testExclude')
open('pom.xml', 'w').write(pom)
print('main: %d of %d compile, %d excluded; tests excluded: %d' % (len(keep), len(main), len(excluded), len(texcl)))
