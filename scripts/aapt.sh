#!/usr/bin/env bash
# Unpacks the aar and apklib dependencies that Maven copied to target/libs, puts their classes
# where javac and surefire see them, and runs Debian's aapt over the app's res/ and theirs:
# R.java for com.torlato.health4doctor and each library package, and the resource apk that
# Robolectric reads (src/test/resources/com/android/tools/test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
libs=target/libs
gen=target/generated-sources/r
mkdir -p "$gen" target/classes
res_args=(-S src/main/res)
packages=()
for archive in "$libs"/*.aar "$libs"/*.apklib; do
  [ -e "$archive" ] || continue
  dir="$libs/$(basename "${archive%.*}")"
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$archive" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then
    unzip -qo "$dir/classes.jar" -d target/classes -x 'META-INF/*' || [ $? -eq 11 ] # 11: nothing but META-INF
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
for archive in target/test-libs/*.aar; do
  [ -e "$archive" ] || continue
  unzip -qo -p "$archive" classes.jar > target/test-libs/classes.jar
  unzip -qo target/test-libs/classes.jar -d target/test-libs/classes
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -J "$gen" -M src/main/AndroidManifest.xml "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -F target/resources.ap_
