#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AARs Maven copied, puts their classes on the class
# path, makes their resources readable for Debian's aapt v1, runs aapt over the app and library
# resources (R classes + the resource apk Robolectric loads) and writes each library's R.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
X=$T/aar-x
rm -rf "$X" "$T/generated-sources/aapt" "$T/aapt"
mkdir -p "$X" "$T/classes" "$T/test-classes" "$T/generated-sources/aapt" "$T/aapt"

unpack() { # aar dir classes-dir
  local name; name=$(basename "$1" .aar)
  mkdir -p "$X/$name"
  unzip -qo "$1" -d "$X/$name"
  [ -f "$X/$name/classes.jar" ] && unzip -qo "$X/$name/classes.jar" -x 'META-INF/*' -d "$2" 2>/dev/null
  # Kotlin finds a library's top-level functions (e.g. androidx.core.content.edit) through its module file
  [ -f "$X/$name/classes.jar" ] && unzip -qo "$X/$name/classes.jar" 'META-INF/*.kotlin_module' -d "$2" 2>/dev/null || true
  for j in "$X/$name"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -x 'META-INF/*' -d "$2" 2>/dev/null; done
  echo "$X/$name"
}

libs=()
for a in $T/aar/main/*.aar; do libs+=("$(unpack "$a" "$T/classes")"); done
for a in $T/aar/test/*.aar; do
  [ -f "$T/aar/main/$(basename "$a")" ] || unpack "$a" "$T/test-classes" >/dev/null
done

# aapt v1 rewrites: <id name/> items, format= on android: attrs, forward @+id references.
sargs=()
ids=$X/_ids/res/values
mkdir -p "$ids"
{
  echo '<?xml version="1.0" encoding="utf-8"?><resources>'
  for l in "${libs[@]}"; do
    [ -d "$l/res" ] || continue
    find "$l/res" -name '*.xml' -path '*/values*' -exec sed -i \
      -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
      -e '/<attr[^>]*name="android:/ s/ format="[^"]*"//' {} +
    grep -rhoE '@\+id/[A-Za-z0-9_]+' "$l/res" || true
  done | sed 's#@+id/##' | sort -u | sed 's#.*#<item type="id" name="&"/>#'
  echo '</resources>'
} > "$ids/ids.xml"
for l in "${libs[@]}"; do [ -d "$l/res" ] && sargs+=(-S "$l/res"); done
sargs+=(-S "$X/_ids/res")

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${sargs[@]}" \
  "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/aapt" \
  --output-text-symbols "$T/aapt" --extra-packages com.calrizo:com.kwad.sdk:com.bytedance.sdk.openadsdk \
  -F "$T/resources.ap_"

# Each library's R: its own entries (R.txt) with the app's final ids.
for l in "${libs[@]}"; do
  [ -f "$l/R.txt" ] && [ -s "$l/R.txt" ] || continue
  pkg=$(grep -o 'package="[^"]*"' "$l/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  dir="$T/generated-sources/aapt/${pkg//.//}"
  [ -f "$dir/R.java" ] && continue
  mkdir -p "$dir"
  awk -v pkg="$pkg" '
    NR == FNR { k = $2 " " $3; v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); app[k] = v; next }
    ($2 " " $3) in app { t[$2] = t[$2] sprintf("    public static %s %s = %s;\n", $1, $3, app[$2 " " $3]) }
    END {
      printf "package %s;\n\npublic final class R {\n", pkg
      for (ty in t) printf "  public static final class %s {\n%s  }\n", ty, t[ty]
      print "}"
    }' "$T/aapt/R.txt" "$l/R.txt" > "$dir/R.java"
done
