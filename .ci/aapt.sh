#!/bin/bash
# Makes R and the resource table: each aar's classes go to target/classes, its res/ joins aapt's -S.
set -e
cd "$(dirname "$0")/.."
t=${1:-target}; mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r $t/aarx
res=(); pkgs=()
for a in $t/aar/*.aar; do
  d=$t/aarx/$(basename "$a" .aar)
  [ -d "$d" ] || { mkdir -p "$d"; unzip -q -o "$a" -d "$d"; }
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $t/classes
  [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_ --extra-packages "$extra"
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$(readlink -f $t/resources.ap_)
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.evroria
P
