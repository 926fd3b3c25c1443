#!/bin/bash
# Makes R with Debian's aapt from src/main/res and the manifest, packages the resources for
# Robolectric (<build dir>/resources.ap_), and turns the .aidl files into Java with Debian's aidl.
set -e
cd "$(dirname "$0")/.."
OUT=${1:-target}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$OUT/generated-sources/r" "$OUT/generated-sources/aidl"
mkdir -p "$OUT/generated-sources/r" "$OUT/generated-sources/aidl"
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -J "$OUT/generated-sources/r" -M src/main/AndroidManifest.xml \
  -S src/main/res "${ASSETS[@]}" -I "$FRAMEWORK" -F "$OUT/resources.ap_"
# The sources hold their own Manifest class in the R package.
rm -f "$OUT/generated-sources/r/com/brinetor/mobile/wom/gz/Manifest.java"
if [ -d src/main/aidl ]; then
  find src/main/aidl -name '*.aidl' | while read -r f; do
    aidl -Isrc/main/aidl -o"$OUT/generated-sources/aidl" "$f"
  done
fi
