#!/usr/bin/env bash
# Build step run by Maven (generate-sources): Maven puts no AAR on a class path, so this
#  1. unpacks each AAR's classes.jar (and libs/*.jar) into target/classes (test AARs into target/test-classes);
#  2. hands the AARs' res/ with the app's own res/ to Debian's aapt, which writes R.java for the app and
#     for each AAR package (--extra-packages) and the resource package Robolectric loads;
#  3. writes com/android/tools/test_config.properties, through which Robolectric finds that package.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
t="$root/target"
framework=/usr/share/android-framework-res/framework-res.apk
[ -f "$framework" ] || { echo "android-prepare: $framework is missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }

unpack_classes() { # aar-dir dest
  local aar dest=$2 tmp
  mkdir -p "$dest"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    tmp=$(mktemp -d)
    unzip -q -o "$aar" 'classes.jar' 'libs/*.jar' -d "$tmp" 2>/dev/null || true
    for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -x "META-INF/*" -d "$dest" 2>/dev/null || true
    done
    rm -rf "$tmp"
  done
}

stamp="$t/aars/.unpacked"
if [ ! -f "$stamp" ] || [ -n "$(find "$t/aars" -name '*.aar' -newer "$stamp")" ] || [ ! -d "$t/classes/androidx" ]; then
  unpack_classes "$t/aars" "$t/classes"
  unpack_classes "$t/test-aars" "$t/test-classes"
  rm -rf "$t/aar-res"
  packages=""
  for aar in "$t"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$t/aar-res/$name"
    mkdir -p "$dir"
    unzip -q -o "$aar" 'res/*' AndroidManifest.xml -d "$dir" 2>/dev/null || true
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      # Debian's aapt knows no <id name=".."/> tag: write it as the older <item type="id" .../>.
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g; s#<id name="([^"]*)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' {} +
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
      [ -n "$pkg" ] && packages="$packages:$pkg"
    else
      rm -rf "$dir"
    fi
  done
  echo "${packages#:}" > "$t/aar-res/packages"
  touch "$stamp"
fi

packages=$(cat "$t/aar-res/packages")
res_args=(-S "$root/src/main/res")
for d in "$t"/aar-res/*/res; do [ -d "$d" ] && res_args+=(-S "$d"); done
extra=(--extra-packages "$packages:com.ximalaya.ting.android.miyataopensdk")
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" -I "$framework" \
  "${res_args[@]}" "${assets[@]}" "${extra[@]}" \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"

mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.teldalin.phoenix
EOF
