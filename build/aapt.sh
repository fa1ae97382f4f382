#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aar/{main,test}: their classes go into
# target/classes or target/test-classes, their res/ and assets/ are linked with the app's by aapt,
# which writes R for the app and each library package and target/resources.ap_ for Robolectric.
set -euo pipefail
target=$PWD/target
res_args=(-S src/main/res)
packages=()
assets=$target/merged-assets
rm -rf "$assets" "$target/aar/x"
mkdir -p "$assets" "$target/classes" "$target/test-classes" "$target/generated-sources/r"
cp -r src/main/assets/. "$assets/"
for scope in main test; do
  if [ "$scope" = main ]; then out=$target/classes; else out=$target/test-classes; fi
  for aar in "$target"/aar/$scope/*.aar; do
    [ -e "$aar" ] || continue
    dir=$target/aar/x/$(basename "$aar" .aar)
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -e "$j" ]; then (cd "$out" && jar xf "$j"); fi
    done
    [ "$scope" = main ] || continue
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
    if [ -d "$dir/assets" ]; then cp -r "$dir/assets/." "$assets/"; fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  done
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  "${res_args[@]}" -A "$assets" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" --extra-packages "$extra" -F "$target/resources.ap_"
