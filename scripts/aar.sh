#!/bin/bash
# Make the AARs that Maven resolved usable by javac, surefire and Robolectric, and build the
# app's resources with Debian's aapt.  Run by maven-antrun-plugin in generate-sources.
#  1. unzip each AAR copied by dependency:copy-dependencies (target/aar-files/<scope>/<artifactId>.aar)
#     into target/aar/<scope>/<artifactId>/
#  2. classes.jar (+ libs/*.jar) of compile/runtime AARs -> target/classes,
#     of test-scope AARs (androidx.test:monitor, espresso-idling-resource) -> target/test-classes
#  3. the databases: each src/main/db/<name>.sql becomes the asset <name>, built with sqlite3
#     into target/assets beside a copy of src/main/assets
#  4. aapt: R.java for the app package AND every AAR package (--extra-packages: same ids; library
#     code calls e.g. androidx.lifecycle.runtime.R$id at run time), resources.ap_ (binary
#     resources), and com/android/tools/test_config.properties, which Robolectric 4.18.1 reads
# usage: aar.sh <basedir> <builddir> <aapt -I jar/apk>
set -euo pipefail
base=$1; build=$2; include=$3
files=$build/aar-files; aars=$build/aar
classes=$build/classes; testclasses=$build/test-classes
gen=$build/generated-sources/aapt
cfg=$build/generated-test-resources/aapt/com/android/tools
manifest=$base/src/main/AndroidManifest.xml
mkdir -p "$aars" "$classes" "$testclasses" "$gen" "$cfg"

resargs=(-S "$base/src/main/res")   # app res first: the leftmost -S wins
pkgs=()
n=0
for scopedir in "$files"/*/; do
  if [ ! -d "$scopedir" ]; then continue; fi
  scope=$(basename "$scopedir")
  for aar in "$scopedir"*.aar; do
    if [ ! -f "$aar" ]; then continue; fi
    n=$((n + 1))
    d=$aars/$scope/$(basename "$aar" .aar)
    if [ ! -d "$d" ] || [ "$aar" -nt "$d" ]; then
      rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
      # Debian's aapt (v1) rejects the short form <id name="x"/> that newer AARs use
      if [ -d "$d/res" ]; then
        find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
          -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
          -e 's#<id name="([^"]*)"[[:space:]]*></id>#<item type="id" name="\1"/>#g' {} +
      fi
      touch "$d"
    fi
    if [ "$scope" = test ]; then dest=$testclasses; else dest=$classes; fi
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$dest"; fi
    done
    if [ "$scope" = test ]; then continue; fi
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then resargs+=(-S "$d/res"); fi
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" 2>/dev/null | head -1 | cut -d'"' -f2 || true)
    if [ -n "$p" ]; then pkgs+=("$p"); fi
  done
done
rm -f "$classes/META-INF/MANIFEST.MF" "$testclasses/META-INF/MANIFEST.MF"

extra=()
if [ ${#pkgs[@]} -gt 0 ]; then
  extra=(--extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)")
fi
assets=$build/assets
rm -rf "$assets"; mkdir -p "$assets"
if [ -d "$base/src/main/assets" ]; then cp -r "$base/src/main/assets/." "$assets/"; fi
for sql in "$base"/src/main/db/*.sql; do
  if [ -f "$sql" ]; then sqlite3 "$assets/$(basename "$sql" .sql)" < "$sql"; fi
done

aapt package -f -m --auto-add-overlay -M "$manifest" "${resargs[@]}" -A "$assets" "${extra[@]}" \
  -I "$include" -J "$gen" -F "$build/resources.ap_"

cat > "$cfg/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$build/resources.ap_
PROPS
echo "aar.sh: $n AAR(s); R.java in $(find "$gen" -name R.java | wc -l) package(s); resources.ap_ $(stat -c %s "$build/resources.ap_") bytes"
