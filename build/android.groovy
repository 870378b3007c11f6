// Runs inside Maven (gmavenplus-plugin, phase generate-sources) after dependency resolution.
// 1. Unpacks every resolved AAR to target/aars/<g>-<a>-<v>/ and swaps the artifact's file for
//    its classes.jar (+ a handler that says "on the class path"), so javac, kotlinc and surefire
//    all see AAR classes without any further configuration.
// 2. Runs aapt (v1) over src/main/res + the res/ of every compile/runtime AAR: generates R.java for
//    the app package, for every AAR package and for the extra app packages, plus a resource APK.
// 3. Writes com/android/tools/test_config.properties (Robolectric "build system API") as a test resource.
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import org.apache.maven.model.Resource
import java.util.zip.ZipFile
import groovy.xml.XmlSlurper

def prop = { String k, String dflt -> (session.userProperties.getProperty(k) ?: project.properties.getProperty(k) ?: dflt) }
File basedir   = project.basedir
File target    = new File(project.build.directory)
File aarRoot   = new File(target, 'aars')
File genR      = new File(target, 'generated-sources/r')
File apk       = new File(target, 'resources.ap_')
File manifest  = new File(basedir, prop('android.manifest', 'src/main/AndroidManifest.xml'))
File appRes    = new File(basedir, prop('android.res', 'src/main/res'))
File assets    = new File(basedir, prop('android.assets', 'src/main/assets'))
String aapt    = prop('android.aapt', 'aapt')
String platform = prop('android.platform', '/usr/share/android-framework-res/framework-res.apk')
List<String> extraPkgs = prop('android.extraPackages', '').split(/[,:\s]+/).findAll { it }
// groupIds whose AAR res/ are NOT merged (their R class is still generated from the merged resources)
List<String> resSkipGroups = prop('android.resSkipGroups', '').split(/[,\s]+/).findAll { it }

def jarHandler = new DefaultArtifactHandler('jar')
jarHandler.addedToClasspath = true
jarHandler.extension = 'jar'
jarHandler.language = 'java'

def unzip = { File zip, File dest ->
    new ZipFile(zip).withCloseable { zf ->
        zf.entries().each { e ->
            File out = new File(dest, e.name)
            if (!out.canonicalPath.startsWith(dest.canonicalPath)) return
            if (e.directory) { out.mkdirs(); return }
            out.parentFile.mkdirs()
            zf.getInputStream(e).withCloseable { i -> out.withOutputStream { o -> o << i } }
        }
    }
}

// AAR res/ is written by AGP for aapt2; aapt 1 rejects a few aapt2-only spellings. Fix the unpacked copy.
def sanitizeRes = { File res ->
    res.listFiles()?.findAll { it.isDirectory() && it.name.startsWith('values') }?.each { vdir ->
        vdir.listFiles().findAll { it.name.endsWith('.xml') }.each { f ->
            String t = f.getText('UTF-8')
            String o = t
            // <id name="x"/>  ->  <item type="id" name="x"/>
            t = t.replaceAll(/<id(\s+name="[^"]*")\s*\/>/, '<item type="id"$1/>')
            t = t.replaceAll(/<id(\s+name="[^"]*")\s*>\s*<\/id>/, '<item type="id"$1/>')
            // <attr format="..." name="android:x"/> inside declare-styleable -> drop format (aapt1: "already defined")
            t = t.replaceAll(/<attr\b[^>]*>/) { String tag ->
                tag.contains('name="android:') ? tag.replaceAll(/\s+format="[^"]*"/, '') : tag
            }
            if (t != o) f.write(t, 'UTF-8')
        }
    }
    // aapt 1 does not resolve a forward "@id/x" in a layout (material 1.4.0): declare it there
    res.listFiles()?.findAll { it.isDirectory() && it.name.startsWith('layout') }?.each { ldir ->
        ldir.listFiles().findAll { it.name.endsWith('.xml') }.each { f ->
            String t = f.getText('UTF-8')
            if (t.contains('"@id/')) f.write(t.replace('"@id/', '"@+id/'), 'UTF-8')
        }
    }
}

// Changing build-excludes.txt must not leave classes of newly excluded files in target/classes
File excl = new File(prop('excludes.file', new File(basedir, 'build-excludes.txt').path))
File exclStamp = new File(target, 'build-excludes.applied')
String exclNow = excl.isFile() ? excl.text : ''
if (!exclStamp.isFile() || exclStamp.text != exclNow) {
    new File(project.build.outputDirectory).deleteDir()
    exclStamp.parentFile.mkdirs(); exclStamp.text = exclNow
    log.info('exclude list changed: target/classes wiped')
}

List<File> resDirs = []
Set<String> libPkgs = new LinkedHashSet<>()
String appPkg = new XmlSlurper().parse(manifest).@package.text()
boolean resChanged = false
project.artifacts.each { a ->
    if (a.type != 'aar') return
    File dir = new File(aarRoot, "${a.groupId}-${a.artifactId}-${a.version}")
    File stamp = new File(dir, '.unpacked')
    if (!stamp.exists() || stamp.lastModified() < a.file.lastModified()) {
        dir.deleteDir(); dir.mkdirs()
        unzip(a.file, dir)
        if (new File(dir, 'res').isDirectory()) sanitizeRes(new File(dir, 'res'))
        stamp.text = a.file.path
        resChanged = true
    }
    File classes = new File(dir, 'classes.jar')
    if (classes.isFile()) {
        a.file = classes
        a.artifactHandler = jarHandler
    } else {
        log.warn("AAR ${a} has no classes.jar")
    }
    // AARs may carry extra jars in libs/: not put on the class path here (log them)
    new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.each { log.warn("AAR ${a} has ${it} (not on class path)") }
    if (a.scope in ['compile', 'runtime']) {
        File res = new File(dir, 'res')
        if (res.isDirectory() && res.listFiles() && !(a.groupId in resSkipGroups)) resDirs << res
        File m = new File(dir, 'AndroidManifest.xml')
        if (m.isFile()) {
            String p = new XmlSlurper().parse(m).@package.text()
            if (p && p != appPkg) libPkgs << p
        }
    }
}

// --- aapt: R.java for app + libraries + extra packages, and the resource APK for Robolectric
List<File> inputs = [manifest] + resDirs
if (appRes.isDirectory()) inputs << appRes
long newestInput = 0L
inputs.each { File f ->
    if (f.isFile()) newestInput = Math.max(newestInput, f.lastModified())
    else if (f.isDirectory()) f.eachFileRecurse(groovy.io.FileType.FILES) { File x -> newestInput = Math.max(newestInput, x.lastModified()) }
}
File rStamp = new File(genR, '.stamp')
String argsKey = (resDirs*.path + libPkgs + extraPkgs).join('|')
if (resChanged || !apk.isFile() || !rStamp.isFile() || rStamp.lastModified() < newestInput || rStamp.text != argsKey) {
    genR.deleteDir(); genR.mkdirs()
    List<String> cmd = [aapt, 'package', '-f', '-m', '--auto-add-overlay',
                        '-M', manifest.path, '-I', platform, '-J', genR.path, '-F', apk.path]
    if (appRes.isDirectory()) cmd += ['-S', appRes.path]
    resDirs.each { cmd += ['-S', it.path] }
    if (assets.isDirectory()) cmd += ['-A', assets.path]
    List<String> extra = ((libPkgs as List) + extraPkgs).unique().findAll { it != appPkg }
    if (extra) cmd += ['--extra-packages', extra.join(':')]
    new File(target, 'aapt-command.txt').text = cmd.join(' \\\n  ') + '\n'
    log.info("aapt: ${resDirs.size()} library res dirs, ${extra.size()} extra R packages")
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start()
    String out = p.inputStream.text
    int rc = p.waitFor()
    new File(target, 'aapt-output.txt').text = out
    if (rc != 0) { log.error(out.trim()); throw new RuntimeException("aapt failed (exit ${rc}); see target/aapt-command.txt and target/aapt-output.txt") }
    if (out.trim()) log.info(out.trim())
    rStamp.text = argsKey
} else {
    log.info('aapt: resources up to date')
}
project.addCompileSourceRoot(genR.path)

// --- Robolectric build-system properties (binary resources)
File trDir = new File(target, 'generated-test-resources/robolectric')
File props = new File(trDir, 'com/android/tools/test_config.properties')
props.parentFile.mkdirs()
props.text = """android_merged_manifest=${manifest.absolutePath}
android_resource_apk=${apk.absolutePath}
android_custom_package=${appPkg}
""" + (assets.isDirectory() ? "android_merged_assets=${assets.absolutePath}\n" : '')
def r = new Resource(); r.directory = trDir.path
project.addTestResource(r)
