#!/bin/bash
# Puts each AAR's classes on the class path (target/classes) and makes R with aapt
# from the app's resources and the AARs' (the androidx AARs' resources clash with the
# support library's, so only their classes are taken).
set -e
target="$1"; base="$2"
cd "$target"
mkdir -p aar classes generated-sources/r
res=""; pkgs=""
for f in aar-files/*.aar; do
  n=$(basename "$f" .aar); d="aar/$n"
  if [ ! -d "$d" ]; then mkdir -p "$d"; unzip -qo "$f" -d "$d"; fi
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d classes
  case "$n" in androidx.*) continue ;; esac
  [ -d "$d/res" ] && res="$res -S $d/res"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  pkgs="$pkgs:$p"
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" $res \
  -A "$base/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
  -J generated-sources/r -F resources.ap_ --extra-packages "${pkgs#:}"
