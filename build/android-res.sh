#!/usr/bin/env bash
# Build step, run by Maven in generate-sources: puts the classes of the AARs that Maven copied to
# target/aar/{main,test} on the class path and makes R for the app and the AARs with Debian's aapt.
set -e
cd "$(dirname "$0")/../target"
res=() pkgs=()
for scope in main test; do
  out=classes; [ $scope = test ] && out=test-classes
  mkdir -p $out
  for aar in aar/$scope/*.aar; do
    d=${aar%.aar}; mkdir -p "$d"; (cd "$d" && jar xf "../$(basename "$aar")")
    [ -f "$d/classes.jar" ] && (cd $out && jar xf "../$d/classes.jar")
    if [ -d "$d/res" ]; then
      res+=(-S "$d/res"); pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
      # framework-res.apk is API 29: <id name/> in values and android:lStar are not known to its aapt.
      find "$d/res" -name '*.xml' -path '*values*' -exec sed -i \
        -e 's#<id name="\([^"]*\)"/>#<item name="\1" type="id"/>#g' -e 's#<attr name="android:lStar"/>##g' {} +
    fi
  done
done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J generated-sources/r -F app.ap_
# androidx.core reads ColorStateListItem_android_lStar, which the patch above left out of its R.
sed -i 's/\(public static final int ColorStateListItem_lStar\)=\([^;]*\);/&\n    public static final int ColorStateListItem_android_lStar=\2;/' \
  generated-sources/r/androidx/core/R.java
