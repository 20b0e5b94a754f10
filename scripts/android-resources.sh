#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): unpacks the AARs that Maven copied to <build dir>/aars,
# puts their classes on the class path, rewrites the three things in their resources that Debian's
# aapt v1 can't read, and makes R for the app and every library plus the resource package that
# Robolectric reads (com/android/tools/test_config.properties). It also copies src/main/java, less the
# files listed in the second argument, to <build dir>/main-java, which is what the compilers read.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
out=${1:-$root/target}
rm -rf "$out/main-java"; mkdir -p "$out/main-java"
tar -C "$root/src/main/java" -cf - --exclude-from="${2:-/dev/null}" . | tar -C "$out/main-java" -xf -
mkdir -p "$out/classes" "$out/generated-sources/r" "$out/test-classes/com/android/tools"
rm -rf "$out/aar"; mkdir -p "$out/aar"
res=() pkgs=()
for a in "$out"/aars/*.aar; do
  d=$out/aar/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$out/classes" -x 'META-INF/MANIFEST.MF'; fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  if [ -d "$d/res" ]; then
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
    find "$d/res" -path '*/layout*/*.xml' -exec sed -i 's#="@id/#="@+id/#g' {} +
    res+=(-S "$d/res")
  fi
done
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$out/resources.ap_" -J "$out/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=club.calravo.android
PROPS
