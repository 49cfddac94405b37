#!/usr/bin/env bash
# Called by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied,
# puts their classes on the class paths and links the app's and their resources with Debian's
# aapt into target/generated-sources/r (R classes) and target/resources.ap_ (for Robolectric).
set -euo pipefail
T=target
rm -rf "$T/aar" "$T/ids"
mkdir -p "$T/aar" "$T/ids/values" "$T/classes" "$T/test-classes" "$T/generated-sources/r"

unpack() { # unpack AAR-FOLDER CLASS-FOLDER
    for f in "$1"/*.aar; do
        [ -e "$f" ] || continue
        d="$T/aar/$(basename "$f" .aar)"
        unzip -qo "$f" -d "$d"
        for j in "$d/classes.jar" "$d"/libs/*.jar; do
            if [ -e "$j" ]; then unzip -qo "$j" -d "$2"; fi
        done
    done
}
unpack "$T/aar-files" "$T/classes"
unpack "$T/aar-test-files" "$T/test-classes"

# aapt1 reads neither <id name=".."/> nor a format on an android: attribute it already knows
find "$T/aar" -path '*/res/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]+)"[[:space:]]*/>#<attr name="\1"/>#g' {} +

# aapt1 refuses @id/x before @+id/x: declare every id of the layouts up front
{
    echo '<resources>'
    grep -rhoE '@\+id/[A-Za-z0-9_]+' src/main/res "$T"/aar/*/res 2>/dev/null | sed 's#@+id/##' | sort -u |
        sed 's#.*#    <item type="id" name="&"/>#'
    echo '</resources>'
} > "$T/ids/values/ids.xml"

args=() packages=()
for d in "$T"/aar/*/; do
    [ -d "$d/res" ] || continue
    args+=(-S "$d/res")
    packages+=("$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res -S "$T/ids" "${args[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$T/generated-sources/r" -F "$T/resources.ap_"
