// Android build steps that Maven lacks, run by gmavenplus in generate-sources:
// 1. each AAR dependency is unpacked under target/aar/<artifactId>/ and its classes.jar put on
//    the classpath in its place;
// 2. aapt (Debian's, v1) compiles src/main/res with the AARs' res into target/resources.ap_ and
//    writes R for the app, the library replacement and each AAR's package;
// 3. stubs/src/main/java and the generated R join the compile source roots;
// 4. target/classpath.txt (for ../shared/gaps.py) and Robolectric's test_config.properties.
def target = new File(project.build.directory)
def base = project.basedir
def resDirs = [new File(base, 'src/main/res')]
def packages = ['us.zoom.androidlib']
project.artifacts.each { a ->
    if (a.type != 'aar') return
    def dir = new File(target, "aar/${a.artifactId}")
    if (!new File(dir, 'classes.jar').exists()) {
        new java.util.zip.ZipFile(a.file).withCloseable { zip ->
            zip.entries().each { e ->
                def f = new File(dir, e.name)
                if (e.directory) { f.mkdirs(); return }
                f.parentFile.mkdirs()
                f.bytes = zip.getInputStream(e).bytes
            }
        }
        // aapt v1 rejects <id name="x"/> in values files.
        if (new File(dir, 'res').isDirectory()) new File(dir, 'res').eachFileRecurse { f ->
            if (f.name.endsWith('.xml') && f.parentFile.name.startsWith('values')) {
                f.text = f.text.replaceAll(/<id name="([^"]*)"\s*\/>/, '<item type="id" name="$1"/>')
            }
        }
    }
    a.file = new File(dir, 'classes.jar')
    a.artifactHandler.addedToClasspath = true
    def res = new File(dir, 'res')
    if (res.isDirectory() && res.list().length > 0) {
        resDirs << res
        packages << (new File(dir, 'AndroidManifest.xml').text =~ /package="([^"]+)"/)[0][1]
    }
}

def gen = new File(target, 'generated-sources/r')
gen.mkdirs()
new File(target, 'empty').mkdirs()
def androidJar = project.properties['android.framework.res']
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay',
           '-M', new File(base, 'src/main/AndroidManifest.xml').path,
           '-I', androidJar, '-J', gen.path, '-F', new File(target, 'resources.ap_').path,
           '--custom-package', 'us.zoom.videomeetings', '--extra-packages', packages.unique().join(':')]
resDirs.each { cmd += ['-S', it.path] }
def proc = cmd.execute()
def out = new StringBuffer()
proc.consumeProcessOutput(out, out)
if (proc.waitFor() != 0) {
    throw new RuntimeException("aapt failed:\n" + out)
}

project.addCompileSourceRoot(new File(base, 'stubs/src/main/java').path)
project.addCompileSourceRoot(gen.path)

new File(target, 'classpath.txt').text = project.compileClasspathElements.join(':')
def config = new File(target, 'test-classes/com/android/tools/test_config.properties')
config.parentFile.mkdirs()
config.text = """android_merged_manifest=${new File(base, 'src/main/AndroidManifest.xml').path}
android_resource_apk=${new File(target, 'resources.ap_').path}
android_custom_package=us.zoom.videomeetings
"""
