# Writes src/main/res/values/public.xml and ids.xml: the numeric ids that the id-holder classes
# carry, for the resources that src/main/res defines. Run it after adding resources.
import os,re,glob,collections
root=os.path.join(os.path.dirname(os.path.abspath(__file__)), '..')
holders={'app/mail/StringIds.java':'string','app/mail/ViewIds.java':'id','app/mail/DrawableIds.java':'drawable','app/mail/LayoutIds.java':'layout',
 'app/resources/DrawableIds.java':'drawable','attr/AttrIds.java':'attr','attr/StyleIds.java':'style','fragment/ViewTagIds.java':'id','app/ids/ViewIds.java':'id','app/startup/StartupResources.java':'string'}
want={}
for f,t in holders.items():
    for n,v in re.findall(r'public static int (\w+) = (\d+);',open(os.path.join(root,'src/main/java',f)).read()):
        key=(t,n)
        if key in want and want[key]!=int(v): print('CONFLICT',key,want[key],v)
        want[key]=int(v)
defined=set()
res=os.path.join(root,'src/main/res')
for p in glob.glob(res+'/*/*'):
    d=os.path.basename(os.path.dirname(p)); base=os.path.splitext(os.path.basename(p))[0]
    if base.endswith('.9'): base=base[:-2]
    t=d.split('-')[0]
    if t in ('drawable','layout','xml','mipmap','anim','color','menu','font'):
        defined.add((t,base))
    s=open(p,errors='replace').read() if p.endswith('.xml') else ''
    for m in re.finditer(r'@\+id/(\w+)',s): defined.add(('id',m.group(1)))
    if t=='values':
        for m in re.finditer(r'<(string|color|dimen|style|attr|integer|bool|array|string-array|item type="id")\s[^>]*?name="([\w.]+)"',s):
            typ=m.group(1); typ='id' if typ.startswith('item') else ('array' if typ=='string-array' else typ)
            defined.add((typ,m.group(2).replace('.','_')))
        for m in re.finditer(r'<item\s+name="([\w.]+)"\s+type="id"',s): defined.add(('id',m.group(1)))
out=['<?xml version="1.0" encoding="utf-8"?>','<!-- The numeric ids that the id-holder classes carry, kept for the resources defined here. -->','<resources>']
byid={}
for (t,n),v in sorted(want.items(),key=lambda x:x[1]):
    if (t,n) not in defined: continue
    if v in byid: print('DUP ID',hex(v),byid[v],(t,n)); continue
    byid[v]=(t,n)
    out.append(f'    <public type="{t}" name="{n}" id="0x{v:08x}" />')
out.append('</resources>')
open(os.path.join(res,'values/public.xml'),'w').write('\n'.join(out)+'\n')
ids=sorted(n for v,(t,n) in byid.items() if t=='id')
open(os.path.join(res,'values/ids.xml'),'w').write('<?xml version="1.0" encoding="utf-8"?>\n<!-- The view ids that public.xml keeps; Debian\'s aapt wants them declared in values. -->\n<resources>\n'+''.join(f'    <item type="id" name="{n}" />\n' for n in ids)+'</resources>\n')
print(len(out) - 4, 'public ids')
