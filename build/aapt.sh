#!/usr/bin/env bash
# Compiles src/main/res with Debian's aapt into R classes (the app's, each library's and
# com.prirorex.lame's) and target/app.ap_, which Robolectric reads.
# Arguments: the folder of unpacked AARs, the folder of the AARs, framework-res.apk.
set -euo pipefail
exploded=$1 aars=$2 framework=$3
out=target/generated-sources/r
apk=target/app.ap_
mkdir -p src/main/assets
if [ -f "$apk" ] && [ -z "$(find src/main/res src/main/assets src/main/AndroidManifest.xml -newer "$apk" | head -1)" ]; then
  exit 0
fi
args=() packages=com.prirorex.lame
for aar in "$aars"/*.aar; do
  dir=$exploded/$(basename "$aar" .aar)
  [ -d "$dir/res" ] && args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages+=:$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  fi
done
rm -rf "$out" && mkdir -p "$out"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
  -S src/main/res "${args[@]}" -A src/main/assets -J "$out" --extra-packages "$packages" \
  --output-text-symbols target -F "$apk"
