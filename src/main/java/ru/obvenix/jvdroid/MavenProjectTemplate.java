/*
 * Turns the open editor document into a Maven project and offers Java class templates for new
 * files in the project tree. createProject works out a source path and a fully qualified main
 * class from the document text. It then shows a dialog whose options fill the POM template, writes
 * pom.xml and the source file, and reports the source path through PathCallback.
 * onTreeItemSelected derives a package from where the selected node sits under src/<folder>/java/
 * and passes it to the new-file dialog. Both template kinds drop or keep sections between paired
 * markers with the same loop.
 */
package ru.obvenix.jvdroid;

import java.io.File;

import qwe.qweqwe.texteditor.AppInfo;
import qwe.qweqwe.texteditor.EditorActivity;
import qwe.qweqwe.texteditor.template.CustomTemplate;
import qwe.qweqwe.texteditor.document.EditorDocument;
import qwe.qweqwe.texteditor.template.FileActionListener;
import qwe.qweqwe.texteditor.template.GenericTemplate;
import qwe.qweqwe.texteditor.template.TemplateOption;
import qwe.qweqwe.texteditor.foldernav.IconTreeItemHolder;
import qwe.qweqwe.texteditor.io.FileSaver;

class MavenProjectTemplate extends FileActionListener
{
	/**
	 * Label offered as the package default; ClassTemplate.processContent treats it the same as an
	 * empty package and drops the package line.
	 */
	final String defaultPackage = "(default package)";
	
	public MavenProjectTemplate (EditorActivity activity)
	{
		super(activity);
	}
	
	public void createProject(EditorDocument doc, final PathCallback callback)
	{
		// Clears the run key shared through JvRunCodeHelper before the document becomes part of a
		// project.
		JvRunCodeHelper.lastRunKey = null;
		if(AppInfo.isDebug() && doc.isProjectFile())
		{
			throw new RuntimeException("User shouldn't be able to upgrade projects to projects");
		}

		final String code = doc.getText();
		final String[] classAndPackage = JavaProjectUtils.extractClassAndPackage(code);

		// Index 0 holds the class name and index 1 the package, or null. For example, class Main
		// in package com.foo gives src/main/java/com/foo/Main.java and main class com.foo.Main,
		// while with no package they become src/main/java/Main.java and Main.
		final String sourcePath = "src/main/java/" + (classAndPackage[1] != null ? classAndPackage[1].replace('.', '/') + "/" : "") + classAndPackage[0] +".java";
		final String mainClass = (classAndPackage[1] != null ? classAndPackage[1] + "." : "") + classAndPackage[0];

		showNewProjectDialog(new TemplateItem("No_title", pomTemplate,
			new TemplateOption[]{
				new TemplateItem.DirectoryOption ("Project folder", "$nonexistent", resolvePath("/my-app")).setMustNotExist(),
				new TemplateItem.TextOption ("Maven groupId", "$groupId", "com.example").setRequired(),
				new TemplateItem.TextOption ("Maven artifactId", "$artifactId", "App").setRequired(),
				new TemplateItem.TextOption ("Version", "$version", "1.0").setRequired(),
				new TemplateItem.BooleanOption("Create runnable JAR", false)
			}){

				@Override
				public String processContent(String content) {
					// The fifth declared option is the runnable JAR checkbox, so this cast depends
					// on the option order above.
					TemplateItem.BooleanOption cb = (TemplateItem.BooleanOption) options[4];
					
					if(!cb.checked){
						//Remove all mentions of runnable flag if it's disabled
						while(content.contains("<!ifdef runnable>")){
							// i is an opening marker and j its closing partner; cutting from i to
							// the end of j drops the section together with both markers, one pair
							// per pass. For example, "a<!ifdef runnable>X<!ifdef runnable>b"
							// becomes "ab".
							int i = content.indexOf("<!ifdef runnable>");
							int j = content.indexOf("<!ifdef runnable>", i + 1);
							content = content.substring(0, i) + content.substring(j + "<!ifdef runnable>".length());
						}
					}
					else{
						//Remove tags but keep text between them
						content = content.replace("<!ifdef runnable>", "");
					}
					
					// Runs after the marker handling, so when the checkbox is off the placeholder
					// has already gone with its section and nothing is substituted.
					content = content.replace("$mainClass", mainClass);
					return content;
				}
			}, new ProjectWriter(){

				@Override
				public void write(TemplateOption[] options, String data) {
					// options keeps the order declared above, so index 0 is the project folder.
					String dir = ((TemplateItem.TextOption)options[0]).value;
					String filename = dir + "/" + sourcePath;				
					// Both the project root and the package folders must exist before FileSaver
					// writes into them.
					new File(dir).mkdirs();
					new File(filename).getParentFile().mkdirs();
					try
					{
						// pom.xml is written before the source file; if either write throws, the
						// callback is skipped, though pom.xml may already be on disk.
						FileSaver.writeFile(data, dir + "/pom.xml");
						FileSaver.writeFile(code, filename);
					}
					catch (Exception e)
					{e.printStackTrace();
						return;
					}
					// Reached only when both files were written.
					callback.onPathReady(filename);
				}
			});
	}

	@Override
	public void onTreeItemSelected(IconTreeItemHolder.TreeNodeData data) {
		// The project root is taken to be the folder that holds the current editor's file.
		File projectFolder = activity.getCurrentEditor().getFile().getParentFile();
		
		String currentPackage = null;
		String path = "";
		try{
			path = data.file.getAbsolutePath();
			String srcFolder = projectFolder.getAbsolutePath() + "/src/";
			// For example, with srcFolder "/p/src/" and path "/p/src/main/java/com/foo",
			// packageNode is "main/java/com/foo" and i is 4. The rest starts with "java/", so
			// currentPackage becomes "com.foo". A path ending at ".../main/java" leaves the
			// package null.
			if(path.startsWith(srcFolder)){
				String packageNode = path.substring(srcFolder.length());
				int i = packageNode.indexOf('/');
				if(i != -1){
					if(packageNode.substring(i + 1).startsWith("java/")){
						currentPackage = path.substring(srcFolder.length() + i + 1 + "java/".length()).replace("/", ".");
					}
				}
			}			
		}
		catch (Exception e){e.printStackTrace();}
		
		// With no package found, only $path is replaced, so the package option keeps its default
		// label.
		showNewFileDialog(currentPackage != null ? new TemplateReplacement[] {
			new TemplateReplacement("$package", currentPackage),
			new TemplateReplacement("$path", path)
		} : new TemplateReplacement[] {
			new TemplateReplacement("$path", path)
		});
	}
	
	@Override
	protected TemplateItem getDefaultTemplate() {
		// The first entry is the "Main class" template.
		return getTemplates(null)[0];
	}
	
	private final String pomTemplate = 
		"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
"\n" +
"<project xmlns=\"http://maven.apache.org/POM/4.0.0\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"http://maven.apache.org/POM/4.0.0 http://maven.apache.org/xsd/maven-4.0.0.xsd\">\n" +
"	<modelVersion>4.0.0</modelVersion>\n" +
"\n" +
"	<groupId>$groupId</groupId>\n" +
"	<artifactId>$artifactId</artifactId>\n" +
"	<version>$version</version>\n" +
"\n" +
"	<!-- FIXME change it to the project's name -->\n" +
"	<name>App</name>\n" +
"	<!-- FIXME change it to the project's website -->\n" +
"	<url>http://www.example.com</url>\n" +
"\n" +
"	<properties>\n" +
"		<project.build.sourceEncoding>UTF-8</project.build.sourceEncoding>\n" +
"		<maven.compiler.source>11</maven.compiler.source>\n" +
"		<maven.compiler.target>11</maven.compiler.target>\n" +
"	</properties>\n" +
"	\n" +
"	<build>\n" +
"		<plugins>\n" +
"			<plugin>\n" +
"				<groupId>org.apache.maven.plugins</groupId>\n" +
"				<artifactId>maven-dependency-plugin</artifactId>\n" +
"				<version>2.4</version>\n" +
"				<executions>\n" +
"					<execution>\n" +
"						<id>copy-dependencies</id>\n" +
"						<phase>package</phase>\n" +
"						<goals>\n" +
"							<goal>copy-dependencies</goal>\n" +
"						</goals>\n" +
"						<configuration>\n" +
"							<outputDirectory>${project.build.directory}/lib</outputDirectory>\n" +
"						</configuration>\n" +
"					</execution>\n" +
"				</executions>\n" +
"			</plugin>\n" +
"			<plugin>\n" +
"				<groupId>org.apache.maven.plugins</groupId>\n" +
"				<artifactId>maven-jar-plugin</artifactId>\n" +
"				<version>2.4</version>\n" +
"				<configuration>\n" +
"					<archive>\n" +
"						<manifest>\n" +
"							<addClasspath>true</addClasspath>\n" +
"							<classpathPrefix>lib/</classpathPrefix>\n" +
"							<!ifdef runnable><mainClass>\n" +
"								$mainClass\n" +
"							</mainClass><!ifdef runnable>\n" +
"						</manifest>\n" +
"					</archive>\n" +
"				</configuration>\n" +
"			</plugin>\n" +
"		</plugins>\n" +
"	</build>\n" +
"	\n" +
"	<dependencies>\n" +
"	\n" +
"	</dependencies>\n" +
"</project>\n" +
"";
	
	@Override
	protected TemplateItem[] getTemplates(String path) {
		// packageIndex 1 points at each template's "Package name" option, the second one declared.
		return new TemplateItem[]{
			new ClassTemplate("Main class", "<!ifdef_package>package $package;\n\n<!ifdef_package>public class $class {\n\tpublic static void main(String[] args) {\n\t\t\n\t}\n}",
				new TemplateOption[]{
					new TemplateItem.TextOption("Class name", "$class", "Main").setPrimary().setRequired(),
					new TemplateItem.TextOption("Package name", "$package", defaultPackage).setRequired()
				}, 1).setPriority(-5),
			new ClassTemplate("Class", "<!ifdef_package>package $package;\n\n<!ifdef_package>public class $class {\n\t\n}",
				new TemplateOption[]{
					new TemplateItem.TextOption("Class name", "$class", "Main").setPrimary().setRequired(),
					new TemplateItem.TextOption("Package name", "$package", defaultPackage).setRequired()
				}, 1).setPriority(-2),
				new GenericTemplate(),
				new CustomTemplate()
			};
	}
	
	/**
	 * Receives the path of the written source file once the project has been created.
	 */
	interface PathCallback
	{
		void onPathReady(String path);
	}
	
	/**
	 * Class file template that names the file after its $class option and keeps or removes the
	 * package declaration depending on the package option.
	 */
	private class ClassTemplate extends TemplateItem{

		int packageIndex;
		
		public ClassTemplate(CharSequence title, String content, TemplateOption[] options, int packageIndex)
		{
			super(title, content, options);
			this.packageIndex = packageIndex;
		}
		
		@Override
		public String getFileName() {
			String name = super.getFileName();
			
			// If several options carry the $class key, the last one wins; the result is that value
			// plus ".java".
			for (TemplateOption t:options)
			{
				if (t instanceof TextOption)
				{
					TextOption to = (TextOption) t;
					if ("$class".equals(to.key))
					{
						name = to.value;
					}
				}
			}
			return name + ".java";
		}

		@Override
		public String processContent(String content) {
			// For example, "<!ifdef_package>package $package;\n\n<!ifdef_package>public class Main
			// {...}" becomes "public class Main {...}" when the package is empty or the default
			// label.
			if(((TextOption)options[packageIndex]).value.equals(defaultPackage) || 
			   ((TextOption)options[packageIndex]).value.equals("")){
				while(content.contains("<!ifdef_package>")){
					int i = content.indexOf("<!ifdef_package>");
					int j = content.indexOf("<!ifdef_package>", i + 1);
					content = content.substring(0, i) + content.substring(j + "<!ifdef_package>".length());
				}
			}
			else{
				content = content.replace("<!ifdef_package>", "");				
			}
			return content;
		}
	}
	
}
