#!/usr/bin/env bash
# Build step: links the app's and the AARs' resources with aapt, makes R, and puts the AARs'
# classes on the class path. Run by Maven (pom.xml) in generate-sources.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target="$base/target"
aars="$target/aar"
framework=/usr/share/android-framework-res/framework-res.apk
res_args=() packages=()
mkdir -p "$target/aar-res" "$target/generated-sources/r" "$target/classes" "$target/test-classes/com/android/tools"
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar) dir="$aars/$name"
  [ "$aar" -nt "$dir" ] && { rm -rf "$dir"; unzip -qo "$aar" -d "$dir"; }
  # test-only AARs go to the test class path
  case "$name" in monitor*|espresso*) classes="$target/test-classes" ;; *) classes="$target/classes" ;; esac
  [ -f "$dir/classes.jar" ] && [ ! -f "$dir.unpacked" ] && unzip -qo "$dir/classes.jar" -d "$classes" && touch "$dir.unpacked"
  [ -f "$dir/AndroidManifest.xml" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  [ -d "$dir/res" ] || continue
  # aapt 1 and the Android 10 framework: rewrite what newer AAR resources use
  res_args+=(-S "$target/aar-res/$name")
  [ -d "$target/aar-res/$name" ] && continue
  cp -r "$dir/res" "$target/aar-res/$name"
  find "$target/aar-res/$name" -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
    -e '/<declare-styleable/,/<\/declare-styleable>/ s#<attr( format="[^"]*")? name="(android:[^"]*)"( format="[^"]*")?#<attr name="\2"#g' {} +
  find "$target/aar-res/$name" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
done
extra=$(printf '%s:' "${packages[@]}")org.litepal:com.youth.banner
# aapt 1 takes only ASCII asset names: it gets a copy without the others, which the JDK's jar tool adds after
rm -rf "$target/assets"; cp -r "$base/src/main/assets" "$target/assets"
(cd "$target" && find assets -type f | LC_ALL=C grep '[^ -~]' || true) > "$target/assets-non-ascii.txt"
(cd "$target" && xargs -d '\n' -r rm -f -- < assets-non-ascii.txt)
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" -A "$target/assets" -I "$framework" \
  --extra-packages "$extra" -F "$target/resources.ap_"
(cd "$base/src/main" && LC_ALL=C.UTF-8 xargs -d '\n' -r jar ufM "$target/resources.ap_" < "$target/assets-non-ascii.txt")
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.lh.jciasodswsw
PROPS
