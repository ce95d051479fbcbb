#!/usr/bin/env bash
# Prepares what Maven can't: the filtered source copy, the AAR classes and resources,
# and aapt's R classes, resources.ap_ and Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$(pwd)
t=${1:-$root/target}
excluded=${2:-build/excluded.txt}

# 1. Source copy without the first-commit files kept out of the build (build/excluded.txt).
rm -rf $t/src && mkdir -p $t/src
cp -rp src/main/java/. $t/src/
{ grep -v '^\s*\(#\|$\)' "$excluded" || true; } | awk '{print $1}' | while read -r f; do rm -f "$t/src/$f"; done

# 2. AARs: classes.jar into target/classes (or test-classes), res/ for aapt.
unpack() { # $1 = folder of AARs, $2 = class output
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar); dir=$t/aar/$name
    if [ "$1" != $t/aars ] && [ -e "$t/aars/$name.aar" ]; then continue; fi
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
      # aapt 1 can't read the <id name="x"/> form
      if [ -f "$dir/res/values/values.xml" ]; then sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' "$dir/res/values/values.xml"; fi
    fi
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do if [ -f "$j" ]; then unzip -qqo "$j" -d "$2"; fi; done
  done
}
unpack $t/aars $t/classes
unpack $t/test-aars $t/test-classes

# 3. aapt: R for the app and each library package, and the resource APK.
res_args=(-S src/main/res)
pkgs=com.quamedex.dofunweather
for aar in $t/aars/*.aar; do
  name=$(basename "$aar" .aar); dir=$t/aar/$name
  case "$name" in support-*|recyclerview-v7-*|runtime-1.*|coordinatorlayout-28*) skip=1 ;; *) skip=0 ;; esac
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs="$pkgs:$p"
  if [ $skip = 0 ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
rm -rf $t/gen-r && mkdir -p $t/gen-r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/gen-r \
  --extra-packages "$pkgs" -F $t/resources.ap_

mkdir -p $t/test-classes/com/android/tools
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$t/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.quamedex.dofunweather.main
P
