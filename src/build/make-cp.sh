#!/usr/bin/env bash
# Writes target/cp.txt (compile class path: compile+provided jars and the unpacked AARs' jars) for compile-loop.py.
# Run from a project root after `mvn -q generate-sources`.
set -e
mvn -q dependency:build-classpath -Dmdep.outputFile=target/cp-deps.txt -DexcludeTypes=aar -DincludeScope=compile
(cat target/cp-deps.txt; echo; find target/aar -path '*/classes.jar' -o -path 'target/aar/*/libs/*.jar') | tr ':' '\n' | grep -v '^$' | paste -sd: > target/cp.txt
# the Kotlin compiler's own class path, for compile-loop.py
mvn -q dependency:build-classpath -Dmdep.outputFile="$PWD/target/kc-cp.txt" -f src/build/kotlin-compiler.pom.xml
