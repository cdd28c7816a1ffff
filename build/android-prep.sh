#!/usr/bin/env bash
# Android pre-compile step, run by Maven (exec-maven-plugin, phase generate-sources) after
# maven-dependency-plugin:copy-dependencies has copied the AAR files into target/aar/{main,test}-files.
#  1. links the sources that compile into target/app-src: src/main/java and stubs/java, less the
#     files named in build/excluded.txt (those that do not compile yet)
#  2. unpacks every AAR into target/aar/<main|test>/<groupId.artifactId-version>/
#  3. unzips each AAR's classes.jar and libs/*.jar into target/classes (main) or target/test-classes
#     (test-only AARs), the one class path entry every plugin already has (the pom empties those
#     two directories at initialize, so this runs on every build)
#  4. runs aapt (v1, Debian) over src/main/res + every AAR's res/: R.java for the app package and
#     for every AAR package (--extra-packages), and the binary resource APK for Robolectric.
# usage: android-prep.sh BUILD_DIR MANIFEST APP_RES_DIR [ASSETS_DIR]
set -euo pipefail
build=$1 manifest=$2 app_res=$3 assets=${4:-}
root=$(cd "$(dirname "$0")/.." && pwd)
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
for tool in aapt unzip; do
  command -v $tool >/dev/null || { echo "$tool missing: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$framework" ] || { echo "$framework missing: apt-get install -y android-framework-res" >&2; exit 1; }

src="$build/app-src"
rm -rf "$src"; mkdir -p "$src"
for d in "$root/src/main/java" "$root/stubs/java"; do
  if [ -d "$d" ]; then cp -rs "$d/." "$src/"; fi
done
excluded=${VALMERA_EXCLUDED:-$root/build/excluded.txt}   # another list may be tried with VALMERA_EXCLUDED=file
if [ -f "$excluded" ]; then
  { grep -v -e '^#' -e '^[[:space:]]*$' "$excluded" || true; } | while read -r f; do rm -rf "${src:?}/$f"; done
fi

unpack() { # $1 = dir with *.aar files, $2 = unpack root, $3 = class output dir, $4 = dir of AARs to skip
  mkdir -p "$2" "$3"
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    name=$(basename "$f" .aar)
    if [ -n "${4:-}" ] && [ -e "$4/$name.aar" ]; then continue; fi
    d="$2/$name"
    if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
      rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
      # aapt v1 rejects a format= on a framework attr inside <declare-styleable> (aapt2 accepts it;
      # constraintlayout 2.x does this): "Attribute "android:alpha" has already been defined";
      # and it knows only <item type="id"/>, not aapt2's <id/> (lifecycle 2.3)
      if [ -d "$d/res" ]; then
        find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
          -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
          -e 's/(<attr name="android:[^"]*") format="[^"]*"/\1/g' \
          -e 's/<id name=/<item type="id" name=/g' {} +
      fi
    fi
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$3"; fi
    done
  done
}
unpack "$build/aar/main-files" "$build/aar/main" "$build/classes"
unpack "$build/aar/test-files" "$build/aar/test" "$build/test-classes" "$build/aar/main-files"

res_args=(-S "$app_res")          # leftmost -S wins: app resources override library resources
pkgs=()
for d in "$build"/aar/main/*/; do
  d=${d%/}
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ] && [ -n "$pkg" ]; then pkgs+=("$pkg"); fi   # R only for packages with resources
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
gen="$build/generated-sources/r" apk="$build/resources.ap_"
rm -rf "$gen"; mkdir -p "$gen"
asset_args=(); if [ -n "$assets" ] && [ -d "$assets" ]; then asset_args=(-A "$assets"); fi
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$manifest" -I "$framework" "${res_args[@]}" "${asset_args[@]}" \
  -J "$gen" -F "$apk" --extra-packages "$extra"
echo "android-prep: $(find "$src" -name '*.java' -o -name '*.kt' | wc -l) source files, $(ls "$build"/aar/main | wc -l) main AARs, $(ls "$build"/aar/test 2>/dev/null | wc -l) test-only AARs, R for ${#pkgs[@]} packages -> $apk"
