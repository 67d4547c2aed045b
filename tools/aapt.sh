#!/usr/bin/env bash
# Build step run by Maven (generate-sources): takes the classes and resources out of the AARs that
# maven-dependency-plugin copied to target/aar, then has Debian's aapt compile src/main/res with the
# AARs' res into target/resources.ap_ and write R for the app and every library package.
# $1: the framework-res.apk to link against.
set -euo pipefail
t=target
rm -rf "$t/aar/x" "$t/generated-sources/r"
mkdir -p "$t/classes" "$t/aar-classes-test/com/android/tools" "$t/generated-sources/r"
res=() pkgs=()
for kind in main test; do
  for aar in "$t"/aar/$kind/*.aar; do
    [ -e "$aar" ] || continue
    x="$t/aar/x/$(basename "$aar" .aar)"
    mkdir -p "$x" && unzip -qo "$aar" -d "$x"
    out="$t/classes"; [ $kind = test ] && out="$t/aar-classes-test"
    [ -f "$x/classes.jar" ] && unzip -qo "$x/classes.jar" -d "$out"
    if [ $kind = main ] && [ -d "$x/res" ]; then
      res+=(-S "$x/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
    fi
  done
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I "$1" -J "$t/generated-sources/r" -F "$t/resources.ap_" --extra-packages "$extra"
cat > "$t/aar-classes-test/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.example.aadharentryapp
PROPS
