#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes onto the class path, res/ for aapt), makes their res/
# readable by Debian's aapt v1, then links all resources once: R.java for the app and every
# library package, and the resource APK that Robolectric loads.
# Usage: tools/aapt.sh <target dir> <framework-res.apk>
set -eu
target=$1; framework=$2
mkdir -p "$target/aar" "$target/classes" "$target/generated-sources/r"
res_args=(); packages=()
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar); dir="$target/aar/$name"
  if [ ! -e "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qqo "$aar" classes.jar 'libs/*.jar' 'res/*' AndroidManifest.xml -d "$dir" 2>/dev/null || [ $? = 11 ]
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && { unzip -qqo "$jar" -x META-INF/MANIFEST.MF -d "$target/classes" 2>/dev/null || [ $? = 11 ]; }
    done
    if [ -d "$dir/res" ]; then
      find "$dir/res" -maxdepth 1 -type d -regextype posix-extended -regex '.*-v(3[0-9]|[4-9][0-9])' -exec rm -rf {} +
      find "$dir/res" -path '*/values*/*.xml' -exec perl -0pi -e '
        s/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g;
        s/<dimen name="([^"]+)">([-0-9.]+%)<\/dimen>/<item name="$1" type="fraction">$2<\/item>/g;
        s/(<attr name="android:[^"]+")\s+format="[^"]*"/$1/g;
        s/<attr\s+format="[^"]*"\s+(name="android:)/<attr $1/g;' {} +
      # references to the dimens that became fractions follow them
      for f in $(grep -rhoP '<item name="\K[^"]+(?=" type="fraction">)' "$dir/res" | sort -u); do
        grep -rl "@dimen/$f\b" "$dir/res" | xargs -r sed -i "s/@dimen\/$f\b/@fraction\/$f/g"
      done
      find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's/"@id\//"@+id\//g' {} +
    fi
    touch "$dir/.done"
  fi
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I "$framework" --extra-packages "$extra" -J "$target/generated-sources/r" -F "$target/resources.ap_"
