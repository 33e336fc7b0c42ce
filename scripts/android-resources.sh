#!/usr/bin/env bash
# Run by Maven in target/: unpacks each AAR into its own folder and its classes onto the class
# path (test AARs onto the test class path), then has aapt make R and the resource APK from the
# app's res, with the AARs' res as overlays and the assets packed in.
# Arguments: the project's base directory, the framework-res.apk to link against.
set -euo pipefail
base=$1
unpack() { # aars/<set> into aar/<name>, classes into $2; prints "-S <res>" for the main set
  for f in aars/$1/*.aar; do
    d=aar/$(basename "$f" .aar)
    mkdir -p "$d" "$2"
    unzip -qo "$f" -d "$d"
    unzip -qo "$d/classes.jar" -d "$2" -x 'META-INF/*'
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/*'; done
    if [ "$1" = main ] && [ -d "$d/res" ]; then echo "-S $d/res"; fi
  done
}
res=$(unpack main classes)
unpack test test-classes
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$2" \
  -S "$base/src/main/res" $res -A "$base/src/main/assets" \
  --extra-packages android.support.v7.appcompat:android.support.constraint:android.support.v7.recyclerview:android.support.coordinatorlayout:android.support.compat \
  -J generated-sources/r -F resources.ap_
