#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to <target>/aars/{main,test}: their classes.jar
# (and libs/*.jar) go to target/classes (test ones to target/test-classes), their res/ to aapt, which
# makes R for the app, the library and every AAR that has resources, and the resource apk that
# Robolectric loads (see src/test/resources/com/android/tools/test_config.properties).
set -euo pipefail
target=${1:-target}
root=$(cd "$(dirname "$0")" && pwd)
gen=${GEN_DIR:-$target/generated-sources/r}
work=$target/aars/unpacked
mkdir -p "$target/classes" "$target/test-classes" "$work" "$gen"

res_args=()
packages=(com.melrovel.library)
for kind in main test; do
  out=$target/classes; [ $kind = test ] && out=$target/test-classes
  for aar in "$target"/aars/$kind/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    [ $kind = test ] && [ -e "$target/aars/main/$name.aar" ] && continue
    dir=$work/$kind/$name
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
      rm -rf "$dir"; mkdir -p "$dir"
      unzip -qo "$aar" -d "$dir"
      [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out"
      for jar in "$dir"/libs/*.jar; do [ -e "$jar" ] && unzip -qo "$jar" -d "$out"; done
    fi
    if [ $kind = main ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      res_args+=(-S "$dir/res")
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
      [ -n "$pkg" ] && packages+=("$pkg")
    fi
  done
done

assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res_args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" -F "${APK_OUT:-$target/app.ap_}" --extra-packages "$extra"
