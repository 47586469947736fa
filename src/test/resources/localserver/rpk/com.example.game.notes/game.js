// Voice Notes: keeps a note in the game's own files, reads its own manifest, records two voice memos.
// Each answer of the app is logged as "notes <step>: <answer>".
var FS = 'service.fileSystemManager.';
var NOTE = 'rt-user://notes.txt';
function say(step, value) { console.log('notes ' + step + ': ' + value); }
function ask(step, action, params, next) {
  rt.callCustomCommand(function (answer) { say(step, answer); if (next) next(answer); },
      function (error) { say(step, 'error ' + error); if (next) next(null); }, action, JSON.stringify(params));
}
function askSync(step, action, params) {
  try {
    var answer = rt.callCustomCommandSync(action, params == null ? null : JSON.stringify(params))[0];
    say(step, answer);
    return answer;
  } catch (e) {
    say(step, 'error ' + e.message);
    return null;
  }
}
function afterMillis(ms, fn) {
  var until = Date.now() + ms;
  rt.requestAnimationFrame(function wait(time) { if (time < until) rt.requestAnimationFrame(wait); else fn(); });
}

ask('write', FS + 'writeFile', {uri: NOTE, data: 'Buy milk', encoding: 'utf8'}, function () {
  ask('append', FS + 'writeFile', {uri: NOTE, data: ' and eggs', encoding: 'binary', position: 8}, readBack);
});

function readBack() {
  askSync('read text', FS + 'readFileSync', {uri: NOTE});
  askSync('read utf8', FS + 'readFileSync', {uri: NOTE, encoding: 'utf8'});
  var bytes = askSync('read binary 4..8', FS + 'readFileSync', {uri: NOTE, encoding: 'binary', position: 4, length: 8});
  if (bytes) say('read binary as text', String.fromCharCode.apply(null, bytes));
  askSync('access', FS + 'accessSync', {path: NOTE});
  ask('stat', FS + 'getSavedFileList', {}, function () {
    var manifest = askSync('own manifest', FS + 'readFileSync', {uri: 'manifest.json'});
    if (manifest) say('own name', JSON.parse(manifest).name);
    askSync('other game', FS + 'readFileSync', {uri: '../../com.example.game.blocks/decompression/manifest.json'});
    ask('remove', FS + 'removeSavedFile', {filePath: NOTE}, function () {
      askSync('access after remove', FS + 'accessSync', {path: NOTE});
      record();
    });
  });
}

// Two memos: each starts, stops after 1.5 s, then its file is checked; the second follows the first.
// The recorder's onStart/onStop answers come to qg.callbacks['<action>_<instance>_<callbackId>'].
var recorder = askSync('recorder', 'getRecorderManager', null);
var memo = 0;
qg.callbacks['system.audioRecord.onStart_' + recorder + '_1'] = function (data) {
  var started = memo;
  say('memo ' + started + ' started', data);
  afterMillis(1500, function () { askSync('memo ' + started + ' stop', 'system.audioRecord.stop', {instanceId: recorder}); });
};
qg.callbacks['system.audioRecord.onStop_' + recorder + '_2'] = function (data) {
  say('memo ' + memo + ' stopped', data);
  askSync('memo ' + memo + ' file', FS + 'accessSync', {path: JSON.parse(data).tempFilePath});
  if (memo == 1) record();
};
rt.callCustomCommand(null, null, 'system.audioRecord.onStart', JSON.stringify({instanceId: recorder, callbackId: 1}));
rt.callCustomCommand(null, null, 'system.audioRecord.onStop', JSON.stringify({instanceId: recorder, callbackId: 2}));
function record() {
  memo++;
  ask('memo ' + memo + ' start', 'system.audioRecord.start',
      {instanceId: recorder, format: 'pcm', sampleRate: 16000, numberOfChannels: 1, encodeBitRate: 48000});
}
