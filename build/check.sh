#!/usr/bin/env bash
# Developer check (not part of the build): compiles ALL sources of src/main/java and stubs/java,
# build/excluded.txt or not, with kotlinc and then javac, going on past errors, so one run shows
# every error. kapt (Dagger) is skipped, so Dagger's generated classes are missing.
# usage: build/check.sh [OUT_DIR]     errors go to OUT_DIR/kotlin.log and OUT_DIR/javac.log
set -uo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
out=${1:-/tmp/valmera-check}
m2=${M2_REPO:-$HOME/.m2/repository}
kv=1.7.22
cd "$root"
mkdir -p "$out"; : > "$out/none.txt"
VALMERA_EXCLUDED=${CHECK_EXCLUDED:-$out/none.txt} mvn -B -q -o generate-sources -DbuildDir="$out" -Pcheck >"$out/prep.log" 2>&1 \
  || { tail -30 "$out/prep.log"; exit 1; }
[ -s "$out/cp.txt" ] || mvn -B -q -o dependency:build-classpath -DincludeScope=compile -Dmdep.outputFile="$out/cp.txt" >/dev/null
cp="$out/classes:$(cat "$out/cp.txt")"
kc="$m2/org/jetbrains/kotlin/kotlin-compiler/$kv/kotlin-compiler-$kv.jar:$m2/org/jetbrains/kotlin/kotlin-stdlib/$kv/kotlin-stdlib-$kv.jar:$m2/org/jetbrains/kotlin/kotlin-script-runtime/$kv/kotlin-script-runtime-$kv.jar:$m2/org/jetbrains/kotlin/kotlin-reflect/$kv/kotlin-reflect-$kv.jar:$m2/org/jetbrains/intellij/deps/trove4j/1.0.20200330/trove4j-1.0.20200330.jar:$m2/org/jetbrains/annotations/13.0/annotations-13.0.jar"
rm -rf "$out/kotlin-classes" "$out/java-classes"; mkdir -p "$out/kotlin-classes" "$out/java-classes"
java -Xmx3g -cp "$kc" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -nowarn -no-stdlib -no-reflect -jvm-target 1.8 \
  -Xskip-metadata-version-check -Xnullability-annotations=@android.annotation:ignore \
  -Xplugin="$out/kae/kotlin-android-extensions-$kv.jar" \
  -P plugin:org.jetbrains.kotlin.android:package=co.valmera.se \
  -P "plugin:org.jetbrains.kotlin.android:variant=main;$root/src/main/res" \
  -P plugin:org.jetbrains.kotlin.android:features=views \
  -cp "$cp" -d "$out/kotlin-classes" "$out/app-src" "$out/generated-sources/r" >"$out/kotlin.log" 2>&1
echo "kotlinc: $(grep -c 'error:' "$out/kotlin.log") errors ($out/kotlin.log)"
find "$out/app-src" "$out/generated-sources/r" -name '*.java' > "$out/java-files.txt"
javac -nowarn -proc:none --release 11 -Xmaxerrs 100000 -encoding UTF-8 -cp "$out/kotlin-classes:$cp" -d "$out/java-classes" @"$out/java-files.txt" >"$out/javac.log" 2>&1
echo "javac: $(grep -c ': error:' "$out/javac.log") errors ($out/javac.log)"
