#!/usr/bin/env python3
"""Finds the first-commit files that compile: kotlinc then javac over src/main/java minus
not-yet-built.txt (plus stubs/ and the aapt R files), dropping files with errors until both pass.

usage: compile-loop.py PROJECT_DIR [--write] [--once] [--try FILE...]
  --write   write the resulting not-yet-built.txt (sorted)
  --once    one round only, print the errors per file
  --add     start from the current list minus files given with --try (to see if they now compile)
Needs target/cp.txt (compile classpath) and target/generated-sources/aapt (run mvn generate-sources).
"""
import os, re, subprocess, sys, shutil, time

proj = os.path.abspath(sys.argv[1])
args = sys.argv[2:]
write = '--write' in args
once = '--once' in args
tries = []
if '--try' in args:
    tries = args[args.index('--try') + 1:]
    tries = [t for t in tries if not t.startswith('--')]
os.chdir(proj)
KC = open(os.path.join(proj, 'target', 'kc-cp.txt')).read().strip()
CP = open('target/cp.txt').read().strip()
work = os.path.join(proj, 'target', 'loop')
listfile = os.path.join(proj, 'not-yet-built.txt')

allfiles = []
for root, dirs, files in os.walk('src/main/java'):
    for f in files:
        if f.endswith('.java') or f.endswith('.kt'):
            allfiles.append(os.path.join(root, f))
allfiles.sort()
left = set()
if os.path.exists(listfile):
    left = set(l.strip() for l in open(listfile) if l.strip() and not l.startswith('#'))
if '--all' in args:
    # hand-made R classes always stay out: aapt makes them
    left = set(f for f in left if os.path.basename(f) == 'R.java'
               or os.path.exists(os.path.join('stubs', os.path.relpath(f, 'src/main/java'))))
for t in tries:
    left.discard(t)
cand = set(f for f in allfiles if f not in left)
stubfiles = []
for root, dirs, files in os.walk('stubs'):
    for f in files:
        if f.endswith('.java') or f.endswith('.kt'):
            stubfiles.append(os.path.join(root, f))
rfiles = []
for root, dirs, files in os.walk('target/generated-sources/aapt'):
    for f in files:
        if f.endswith('.java'):
            rfiles.append(os.path.join(root, f))

ERR_K = re.compile(r'^(?:e: file://(\S+?\.kt):(\d+):(\d+) |(\S+?\.kt):(\d+):(\d+): error: )(.*)$')
ERR_J = re.compile(r'^(\S+\.java):(\d+): error: (.*)$')

def mirror(files):
    d = os.path.join(work, 'src')
    if os.path.exists(d):
        shutil.rmtree(d)
    for f in files:
        rel = os.path.relpath(f, 'src/main/java')
        dest = os.path.join(d, rel)
        os.makedirs(os.path.dirname(dest), exist_ok=True)
        os.symlink(os.path.abspath(f), dest)
    return d

def back(path):
    # map mirror path back to project path
    p = os.path.realpath(path)
    return os.path.relpath(p, proj)

def kotlin(files):
    out = os.path.join(work, 'kout')
    shutil.rmtree(out, ignore_errors=True)
    kts = [f for f in files if f.endswith('.kt')] + [f for f in stubfiles if f.endswith('.kt')]
    if not kts:
        os.makedirs(out, exist_ok=True)
        return {}, out
    src = mirror(files)
    cmd = ['java', '-Xmx3g', '-cp', KC, 'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler',
           '-d', out, '-cp', CP, '-jvm-target', '17', '-no-stdlib', '-no-reflect', '-nowarn',
           '-Xnullability-annotations=@android.annotation:warn', '-Xmulti-platform' if False else '-Xno-call-assertions',
           src, 'stubs', 'target/generated-sources/aapt']
    r = subprocess.run(cmd, capture_output=True, text=True)
    errs = {}
    for line in (r.stdout + r.stderr).splitlines():
        m = ERR_K.match(line)
        if m:
            errs.setdefault(back(m.group(1) or m.group(4)), []).append((m.group(2) or m.group(5)) + ': ' + m.group(7))
    if r.returncode != 0 and not errs:
        print((r.stdout + r.stderr)[-3000:])
        raise SystemExit('kotlinc failed without file errors')
    return errs, out

def java(files, kout):
    out = os.path.join(work, 'jout')
    shutil.rmtree(out, ignore_errors=True)
    os.makedirs(out)
    javas = [f for f in files if f.endswith('.java')] + [f for f in stubfiles if f.endswith('.java')] + rfiles
    argf = os.path.join(work, 'javac.args')
    with open(argf, 'w') as fh:
        fh.write('\n'.join(javas))
    cmd = ['javac', '-J-Xmx3g', '-d', out, '-cp', CP + ':' + kout, '-proc:none', '-nowarn', '-encoding', 'UTF-8',
           '-Xmaxerrs', '100000', '-XDshould-stop.ifError=FLOW', '-XDshould-stop.ifNoError=FLOW', '--release', '17', '@' + argf]
    r = subprocess.run(cmd, capture_output=True, text=True)
    errs = {}
    lines = (r.stdout + r.stderr).splitlines()
    for i, line in enumerate(lines):
        m = ERR_J.match(line)
        if m:
            msg = m.group(3)
            for j in range(i + 1, min(i + 5, len(lines))):
                if lines[j].strip().startswith('symbol'):
                    msg += ' ' + lines[j].strip()
                    break
                if ERR_J.match(lines[j]):
                    break
            errs.setdefault(os.path.relpath(m.group(1), proj), []).append(m.group(2) + ': ' + msg)
    if r.returncode != 0 and not errs:
        print((r.stdout + r.stderr)[-3000:])
        raise SystemExit('javac failed without file errors')
    return errs

os.makedirs(work, exist_ok=True)
rnd = 0
while True:
    rnd += 1
    t = time.time()
    files = sorted(cand)
    kerr, kout = kotlin(files)
    bad = set(k for k in kerr if k in cand)
    other = {k: v for k, v in kerr.items() if k not in cand}
    if other:
        print('KOTLIN ERRORS OUTSIDE src/main/java:')
        for k, v in other.items():
            for e in v[:10]:
                print('  ', k, e)
    jerr = {}
    if not bad:
        jerr = java(files, kout)
        bad = set(k for k in jerr if k in cand)
        other = {k: v for k, v in jerr.items() if k not in cand}
        if other:
            print('JAVA ERRORS OUTSIDE src/main/java:')
            for k, v in list(other.items())[:40]:
                for e in v[:10]:
                    print('  ', k, e)
    print(f'round {rnd}: {len(files)} files, kotlin errors in {len([k for k in kerr if k in cand])}, java errors in {len([k for k in jerr if k in cand])} ({time.time()-t:.0f}s)', flush=True)
    if once:
        with open(os.path.join(work, 'errors.txt'), 'w') as fh:
            for k in sorted(kerr):
                for e in kerr[k]:
                    fh.write(f'{k}:{e}\n')
            for k in sorted(jerr):
                for e in jerr[k]:
                    fh.write(f'{k}:{e}\n')
        print('errors in', os.path.join(work, 'errors.txt'))
        break
    if not bad:
        break
    if tries and not (bad - set(tries)) and False:
        pass
    with open(os.path.join(work, f'errors-{rnd}.txt'), 'w') as fh:
        for d in (kerr, jerr):
            for k in sorted(d):
                for e in d[k]:
                    fh.write(f'{k}:{e}\n')
    cand -= bad

res = sorted(set(allfiles) - cand)
print(f'built: {len(cand)} of {len(allfiles)}; left out: {len(res)}')
if tries:
    print('tried and now built:', [t for t in tries if t in cand])
    print('tried and still failing:', [t for t in tries if t not in cand])
if write:
    with open(listfile, 'w') as fh:
        fh.write(''.join(r + '\n' for r in res))
    print('wrote', listfile)
