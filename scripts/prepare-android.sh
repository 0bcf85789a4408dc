#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aar-main and target/aar-all, puts their classes
# on the class path (test-only AARs into target/test-classes) and makes R and the resource apk
# with Debian's aapt. Arguments: the build directory and framework-res.apk.
set -euo pipefail
cd "$(dirname "$0")/.."
t=${1:-target}
framework=${2:-/usr/share/android-framework-res/framework-res.apk}
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes" "$t/generated-sources/r"

res=()
# R packages the code imports, and those whose files use R of their own package.
packages=(app com.renvenia com.renvenia.unit com.renvenia.imagepicker app.edu.unit edu.app.unit com.mobile.auth
  app.student.ui app.ui.adapter appointment.holder)
for aar in "$t"/aar-all/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$t/aar/$name"
  unzip -q -o "$aar" -d "$dir"
  out="$t/test-classes"
  [ -f "$t/aar-main/$name.aar" ] && out="$t/classes"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
  done
  rm -rf "$out/META-INF"
  [ "$out" = "$t/classes" ] || continue
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  if [ -d "$dir/res" ]; then
    # aapt2's short form of an id; Debian's aapt reads only the long one.
    find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    res+=(-S "$dir/res")
  fi
done

# jzvd 6.4.1 was built on the support library: its appcompat names become the androidx ones
# (jetified; the names are as long as before, so the class files stay valid).
if [ -d "$t/classes/cn/jzvd" ]; then
  LC_ALL=C sed -i 's#android/support/v7/#androidx/appcompat/#g' "$t"/classes/cn/jzvd/*.class
fi

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -vx 'com.renvenia.student' | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
  -S src/main/res "${res[@]}" "${assets[@]}" --extra-packages "$extra" \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"
# The project keeps its own Manifest class.
rm -f "$t/generated-sources/r/com/renvenia/student/Manifest.java"
