#!/bin/bash
# Puts the classes of the AARs that Maven copied into target/classes and makes R with Debian's aapt
# from the app's resources and theirs.
set -e
cd "$(dirname "$0")/target"
mkdir -p classes r objectbox ids/values
res=() pkgs=()
for aar in aars/*.aar; do
  d=${aar%.aar}
  rm -rf "$d" && unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d classes
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
# aapt 1 refuses a forward @id reference that no layout declares first: declare them all.
{ echo '<resources>'
  grep -rhoE '@\+id/\w+' aars/*/res | sort -u | sed 's|@+id/\(.*\)|<item type="id" name="\1"/>|'
  echo '</resources>'; } > ids/values/ids.xml
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" -S ids \
  -I /usr/share/android-framework-res/framework-res.apk -J r -F resources.ap_ \
  --custom-package com.dralalio --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
